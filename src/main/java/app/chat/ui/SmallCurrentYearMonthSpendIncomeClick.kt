/*
 * Callable with no arguments, this click handler reports the small widget for this year's and this
 * month's income and expense.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.small.CurrentYearMonthSpendIncomeSmallWidgetReceiver

/**
 * 本年本月收支
 */
internal class SmallCurrentYearMonthSpendIncomeClick(
    val model: ShowWidgetsViewModel, val context: Context
) :
    () -> Unit {
    /**
     * Passes the context and CurrentYearMonthSpendIncomeSmallWidgetReceiver's fully qualified
     * class name to the view model on every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CurrentYearMonthSpendIncomeSmallWidgetReceiver::class.java.name
        )
    }
}
