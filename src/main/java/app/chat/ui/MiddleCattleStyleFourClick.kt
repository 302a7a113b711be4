/*
 * Callable with no arguments, this click handler forwards the style four medium cattle widget
 * choice to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleFour

/**
 * 4样式牛马小工具
 */
internal class MiddleCattleStyleFourClick(val model: ShowWidgetsViewModel, val context: Context) :
    () -> Unit {
    /**
     * Each call sends the same context and the style four receiver's fully qualified class name.
     */
    override fun invoke() {
        model.onClickWidgetsCard(
            context, CattleLikeWorkerMiddleWidgetReceiverStyleFour::class.java.name
        )
    }
}
