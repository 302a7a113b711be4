package app.chat.ui

import androidx.compose.ui.graphics.Color

/**
 * The amount is held as ready-made text, so no number formatting happens here.
 */
data class ChartItem(
        val type: String,
        val iconRes: Int,
        val description: String,
        val amount: String,
        val amountColor: Color
)
