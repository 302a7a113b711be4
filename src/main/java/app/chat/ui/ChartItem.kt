/*
 * Holds one chart list entry. Read-only aliases expose its icon, title, value and background color
 * under a second set of names.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color

data class ChartItem(
        val id: String,
        val icon: Int,
        val title: String,
        val value: String,
        val iconBackgroundColor: Color
) {
    val iconRes get() = icon; val description get() = title; val amount get() = value; val color get() = iconBackgroundColor
}
