/*
 * Callable with no arguments, this click handler reports the type C five-day spending bar chart
 * widget to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.account.middle.FiveDaySpendBarChartMiddleWidgetReceiver

/**
 * 类型C近5天支出柱图
 */
internal class MiddleFiveDaySpendBarChartClick(
    val model: ShowWidgetsViewModel, val context: Context
) : () -> Unit {
    /**
     * Passes the context and FiveDaySpendBarChartMiddleWidgetReceiver's fully qualified class name
     * on every click.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, FiveDaySpendBarChartMiddleWidgetReceiver::class.java.name
        )
    }
}
