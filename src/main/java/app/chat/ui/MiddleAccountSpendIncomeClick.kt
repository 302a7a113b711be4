/*
 * Callable with no arguments, this click handler reports the type A income and expense widget to
 * the view model with its context.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeMiddleWidgetReceiver

/**
 * 类型A收支
 */
internal class MiddleAccountSpendIncomeClick(
    val model: ShowWidgetsViewModel, val context: Context
) : () -> Unit {
    /**
     * Passes AccountSpendIncomeMiddleWidgetReceiver's fully qualified class name, so the view
     * model knows which widget was chosen.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, AccountSpendIncomeMiddleWidgetReceiver::class.java.name
        )
    }
}
