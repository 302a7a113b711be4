/*
 * Click handler for one widget card: when called, it passes the context and this receiver's class
 * name to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.small.CurrentIconYearMonthSpendIncomeSmallWidgetReceiver

/**
 * 图标账户 支出与收入 - 卡片点击
 */
class CurrentIconYearMonthSpendIncomeSmallWidgetClick(
    private val model: ShowWidgetsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // The fully qualified receiver class name tells the view model which widget the card
        // stands for.
        val widgetReceiverName =
            CurrentIconYearMonthSpendIncomeSmallWidgetReceiver::class.java.name
        model.onClickWidgetsCard(context, widgetReceiverName)
    }
}
