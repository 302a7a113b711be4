package app.chat.ui

import com.welritra.hbjzb.receiver.account.big.SpendIncomeDetailGlanceBigWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver

/** 小组件尺寸，及该尺寸默认添加的小组件 */
enum class WidgetsOnlyType(val receiver: Class<*>) {
    SMALL(CurrentMonthSpendSmallWidgetReceiver::class.java),
    MEDIUM(AccountSpendIncomeMiddleWidgetReceiver::class.java),
    LARGE(SpendIncomeDetailGlanceBigWidgetReceiver::class.java)
}
