/*
 * Click handler for one widget card: when called, it passes the context and the style-two
 * receiver's class name to the view model.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleTwo

/**
 * 牛马之工 小号 - 第二类型 - 卡片点击
 */
class CattleLikeWorkerSmallStyleTwoWidgetClick(
    private val model: ShowWidgetsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // The fully qualified receiver class name tells the view model which widget the card
        // stands for.
        val widgetReceiverName =
            CattleLikeWorkerSmallWidgetReceiverStyleTwo::class.java.name
        model.onClickWidgetsCard(context, widgetReceiverName)
    }
}
