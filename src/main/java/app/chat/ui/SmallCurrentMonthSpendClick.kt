/*
 * Callable with no arguments, this click handler reports the small current-month spending widget
 * to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver

/**
 * 本月支出
 */
internal class SmallCurrentMonthSpendClick(
    val model: ShowWidgetsViewModel, val context: Context
) :
    () -> Unit {
    /**
     * Passes the context and CurrentMonthSpendSmallWidgetReceiver's fully qualified class name on
     * every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CurrentMonthSpendSmallWidgetReceiver::class.java.name
        )
    }
}
