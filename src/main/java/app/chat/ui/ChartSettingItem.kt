package app.chat.ui

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality compares every field, including id.
 */
data class ChartSettingItem(
        val id: Int,
        val iconRes: Int,
        val type: String,
        val description: String,
        val descriptionBgColor: Color
)
