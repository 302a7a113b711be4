/*
 * Callable with no arguments, this click handler forwards the style five small cattle widget
 * choice to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleFive

/**
 * 小部件5样式牛马小工具
 */
internal class SmallCattleStyleFiveClick(val model: ShowWidgetsViewModel, val context: Context) :
    () -> Unit {
    /**
     * The stored context and the small style five receiver's fully qualified class name are passed
     * on every call.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CattleLikeWorkerSmallWidgetReceiverStyleFive::class.java.name
        )
    }
}
