package app.chat.ui

/** One slice of the statistics pie: its share in percent and its category. */
data class PieChartItem(val percentage: Float, val category: String)
