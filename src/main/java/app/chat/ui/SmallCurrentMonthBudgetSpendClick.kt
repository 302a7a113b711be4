/*
 * Callable with no arguments, this click handler reports the small current-month budget spending
 * widget to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.small.CurrentMonthBudgetSpendSmallWidgetReceiver

/**
 * 本月预算支出
 */
internal class SmallCurrentMonthBudgetSpendClick(
    val model: ShowWidgetsViewModel, val context: Context
) :
    () -> Unit {
    /**
     * Passes the context and CurrentMonthBudgetSpendSmallWidgetReceiver's fully qualified class
     * name on every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CurrentMonthBudgetSpendSmallWidgetReceiver::class.java.name
        )
    }
}
