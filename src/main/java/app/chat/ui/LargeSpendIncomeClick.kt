/*
 * Click handler for the large income and expense detail card, callable with no arguments, that
 * forwards its context and one widget receiver class name.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.big.SpendIncomeDetailGlanceBigWidgetReceiver

/**
 * 大尺寸收入支出明细
 */
internal class LargeSpendIncomeClick(val model: ShowWidgetsViewModel, val context: Context) :
    () -> Unit {
    /**
     * The receiver's fully qualified class name tells the view model which widget was clicked.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context,
            SpendIncomeDetailGlanceBigWidgetReceiver::class.java.name
        )
    }
}
