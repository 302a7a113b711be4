/*
 * Callable with no arguments, this handler reports the type D income and expense widget, the one
 * with icons, to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeIconMiddleWidgetReceiver

/**
 * 类型D收支(带图标)
 */
internal class MiddleAccountSpendIncomeIconClick(
    val model: ShowWidgetsViewModel, val context: Context
) : () -> Unit {
    /**
     * The context and AccountSpendIncomeIconMiddleWidgetReceiver's fully qualified class name are
     * passed unchanged on every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, AccountSpendIncomeIconMiddleWidgetReceiver::class.java.name
        )
    }
}
