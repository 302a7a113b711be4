/*
 * Holds one settings row. Unlike in ChartItem, its description alias returns value rather than
 * title.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color

data class ChartSettingItem(
        val id: Int,
        val icon: Int,
        val title: String,
        val value: String,
        val iconBackgroundColor: Color
) {
    val iconRes get() = icon; val description get() = value; val color get() = iconBackgroundColor
}
