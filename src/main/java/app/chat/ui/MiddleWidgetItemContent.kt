/*
 * Draws one cell of the medium-widget grid. It reads the string at the given index and matches it
 * against ten labels, 类型A through 类型J. Each match shows a medium card whose title is the label
 * itself. The card gets the drawable with the matching letter and a new click handler built from
 * the shared view model and context. Labels A to D open the income, budget and chart widgets, and
 * E to J open cattle styles one to six in order.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ShowWidgetsViewModel

@Suppress("FunctionName")
internal class MiddleWidgetItemContent(
    private val list: List<String>,
    private val model: ShowWidgetsViewModel,
    private val context: Context
) {

    @Composable
    fun LazyGridItemScope.drawItem(index: Int) {
        // Throws when the index is outside the list, so the grid's item count must stay within the
        // list size.
        val item = list[index]
        // Example: "类型C" gives bg_medium_type_c and MiddleFiveDaySpendBarChartClick, and "类型G"
        // gives bg_medium_type_g and MiddleCattleStyleThreeClick. A label that is not listed here
        // draws nothing, since there is no else branch. Handlers are built again on each
        // composition of the cell.
        when (item) {
            "类型A" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_a,
                click = MiddleAccountSpendIncomeClick(model, context)
            )

            "类型B" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_b,
                click = MiddleRemainBudgetProgressClick(model, context)
            )

            "类型C" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_c,
                click = MiddleFiveDaySpendBarChartClick(model, context)
            )

            "类型D" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_d,
                click = MiddleAccountSpendIncomeIconClick(model, context)
            )

            "类型E" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_e,
                click = MiddleCattleStyleOneClick(model, context)
            )

            "类型F" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_f,
                click = MiddleCattleStyleTwoClick(model, context)
            )

            "类型G" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_g,
                click = MiddleCattleStyleThreeClick(model, context)
            )

            "类型H" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_h,
                click = MiddleCattleStyleFourClick(model, context)
            )

            "类型I" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_i,
                click = MiddleCattleStyleFiveClick(model, context)
            )

            "类型J" -> typeMediumWidgetsCard(
                title = item, iconRes = R.drawable.bg_medium_type_j,
                click = MiddleCattleStyleSixClick(model, context)
            )
        }
    }
}
