/*
 * Callable with no arguments, this click handler forwards the style six medium cattle widget
 * choice to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleSix

/**
 * 6样式牛马小工具
 */
internal class MiddleCattleStyleSixClick(val model: ShowWidgetsViewModel, val context: Context) :
    () -> Unit {
    /**
     * Each call sends the same context and the style six receiver's fully qualified class name.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CattleLikeWorkerMiddleWidgetReceiverStyleSix::class.java.name
        )
    }
}
