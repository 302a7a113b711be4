/*
 * Holds one chart slice: a percentage value and the category label it belongs to.
 */
package app.chat.ui

data class ChartData(
        val percentageData: Float,
        val category: String
)
