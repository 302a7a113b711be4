/*
 * Click handler for one widget card: when called, it passes the context and a widget receiver's
 * class name to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.small.AccounSpendIncomeSmallWidgetReceiver

/**
 * 支出与收入 - 卡片点击
 */
class AccountSpendIncomeSmallWidgetClick(
    private val model: ShowWidgetsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // The fully qualified class name tells the view model which receiver the click refers to.
        val widgetReceiverName = AccounSpendIncomeSmallWidgetReceiver::class.java.name
        model.onClickWidgetsCard(context, widgetReceiverName)
    }
}
