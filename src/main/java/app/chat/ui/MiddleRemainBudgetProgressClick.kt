/*
 * Callable with no arguments, this click handler reports the type B remaining budget progress
 * widget to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.middle.RemainBudgetProgressMiddleWidgetReceiver

/**
 * 类型B剩余预算进度
 */
internal class MiddleRemainBudgetProgressClick(
    val model: ShowWidgetsViewModel, val context: Context
) : () -> Unit {
    /**
     * Passes the context and RemainBudgetProgressMiddleWidgetReceiver's fully qualified class name
     * on every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, RemainBudgetProgressMiddleWidgetReceiver::class.java.name
        )
    }
}
