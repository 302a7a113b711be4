/*
 * Renders one cell of a lazy grid of widget types. The list entry at the given index is read as a
 * type label and matched against twelve fixed labels, 类型A through 类型L. A match calls
 * typeSmallWidgetsCard with that label, a preview drawable and a click handler. The handler is
 * built from the shared view model and context. A label outside the twelve draws nothing in the
 * cell.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ShowWidgetsViewModel

/**
 * 展示可选类型列表
 */
class WidgetTypeItemContent(
    private val list: List<*>,
    private val model: ShowWidgetsViewModel,
    private val context: Context
) {

    @Composable
    fun renderItem(itemScope: LazyGridItemScope, index: Int) {
        // The cast throws if the entry is not a String. list[index] throws if the caller passes an
        // index outside the list, so the grid's item count has to match the list size.
        val type = list[index] as String

        // There is no else branch, so an unmatched label emits nothing. Matching is exact, so a
        // label that differs only in spacing or width of characters also falls through.
        when (type) {
            "类型A" -> {
                // Only type is named; the next two arguments are positional, preview drawable
                // first and then click handler. A new handler object is created on every
                // recomposition, each capturing the same model and context.
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_a_widgets_preview_image,
                    SmallCurrentMonthSpendClick(model, context)
                )
            }

            "类型B" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_b_widgets_preview_image,
                    SmallCurrentMonthBudgetSpendClick(model, context)
                )
            }

            "类型C" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_c_widgets_preview_image,
                    SmallCurrentYearMonthSpendIncomeClick(model, context)
                )
            }

            "类型D" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_d_widgets_preview_image,
                    AccountSpendIncomeSmallWidgetClick(model, context)
                )
            }

            "类型E" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_e_widgets_preview_image,
                    CurrentIconYearMonthSpendIncomeSmallWidgetClick(model, context)
                )
            }

            "类型F" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_f_widgets_preview_image,
                    CurrentIconMonthSpendSmallWidgetClick(model, context)
                )
            }

            "类型G" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_g_widgets_preview_image,
                    CattleLikeWorkerSmallStyleOneWidgetClick(model, context)
                )
            }

            "类型H" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_h_widgets_preview_image,
                    CattleLikeWorkerSmallStyleTwoWidgetClick(model, context)
                )
            }
            "类型I" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_i_widgets_preview_image,
                    CattleLikeWorkerSmallStyleThreeWidgetClick(model, context)
                )
            }

            "类型J" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_j_widgets_preview_image,
                    SmallCattleStyleFourClick(model, context)
                )
            }

            "类型K" -> {
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_k_widgets_preview_image,
                    SmallCattleStyleFiveClick(model, context)
                )
            }

            "类型L" -> {
                // Type L is the last label handled. A new type needs its own branch here with a
                // drawable and a handler, or its cell stays empty.
                typeSmallWidgetsCard(
                    type = type,
                    R.drawable.type_l_widgets_preview_image,
                    SmallCattleStyleSixClick(model, context)
                )
            }
        }
    }
}
