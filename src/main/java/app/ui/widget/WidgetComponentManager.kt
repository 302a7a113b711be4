/*
 * Refreshes the app's Glance home-screen widgets and switches their broadcast receivers on or off
 * as a group. Each refresh method creates a new instance of every widget class and calls that
 * class's own update method, whose name differs from class to class. refreshAllWidgets runs the
 * account refresh first, then repeats inline the same twelve calls that refreshCattleWidgets
 * makes. setReceiversEnabled leaves the widgets themselves untouched and instead asks
 * PackageManager to enable or disable twenty-three receiver components, none of which take a
 * context in the refresh paths.
 */
package app.ui.widget

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.welritra.hbjzb.receiver.account.big.SpendIncomeDetailGlanceBigWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeIconMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.FiveDaySpendBarChartMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.RemainBudgetProgressMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.AccounSpendIncomeSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentIconMonthSpendSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentIconYearMonthSpendIncomeSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthBudgetSpendSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentYearMonthSpendIncomeSmallWidgetReceiver
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleFive
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleFour
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleOne
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleSix
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleThree
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleTwo
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleFive
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleFour
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleOne
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleSix
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleThree
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleTwo

import app.glance.AccountSpendIncomeGlanceSmallWidget
import app.glance.CurrentIconYearMonthSpendIncomeGlanceSmallWidget
import app.glance.CurrentMonthBudgetSpendWidget
import app.glance.CurrentMonthSpendGlanceWidget
import app.glance.CurrentYearMonthSpendIncomeGlanceSmallWidget
import app.glance.MonthSpendGlanceWidget
import app.widget.account.AccountSpendIncomeGlanceMiddleWidget as AccountSpendIncomeGlanceWidget
import app.widget.account.FiveDaySpendBarChartGlanceMiddleWidget
import app.widget.account.RemainBudgetProgressGlanceMiddleWidget
import app.widget.account.AccountSpendIncomeGlanceWidget2
import app.widget.compose.SpendIncomeDetailGlanceBigWidget
import widget.cattlelikeworker.small.CattleLikeSmallWidget
import widget.cattlelikeworker.small.CattleLikeWorkerSmallWidget
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleFive
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleFour
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleThree
import widget.cattlelikeworker.small.CattleLikeWorkerSixWidget
import widget.cattlelikeworker.middle.CattleLikeWorkerMiddleStyleFive as CattleLikeWorkerGlanceMiddleWidgetStyleFive
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleFour
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleOne
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleSix
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleThree
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleTwo

/**
 * 小部件组件管理器
 * 统一管理记账和牛马模块所有小部件的刷新和启用/禁用
 */
object WidgetComponentManager {

    /** 刷新所有记账模块小部件 */
    fun refreshAccountWidgets() {
        // Eleven calls run one after another in this order. If one throws, the widgets after it
        // are not refreshed in this pass.
        CurrentMonthSpendGlanceWidget().refresh()
        // The method names vary (refresh, updateAllWidgets, updateAll, refreshData, loadMonthData,
        // updateAllGlances, loadAccountData). What each one does is defined in its own widget
        // class.
        CurrentMonthBudgetSpendWidget().updateAllWidgets()
        CurrentYearMonthSpendIncomeGlanceSmallWidget().updateAllWidgets()
        AccountSpendIncomeGlanceSmallWidget().updateAll()
        CurrentIconYearMonthSpendIncomeGlanceSmallWidget().updateAll()
        MonthSpendGlanceWidget().refreshData()
        // AccountSpendIncomeGlanceWidget is an import alias for
        // app.widget.account.AccountSpendIncomeGlanceMiddleWidget.
        AccountSpendIncomeGlanceWidget().loadMonthData()
        RemainBudgetProgressGlanceMiddleWidget().updateAll()
        FiveDaySpendBarChartGlanceMiddleWidget().updateAllWidgets()
        AccountSpendIncomeGlanceWidget2().updateAllGlances()
        SpendIncomeDetailGlanceBigWidget().loadAccountData()
    }

    /** 刷新所有小部件（记账+牛马） */
    fun refreshAllWidgets() {
        // Account widgets are refreshed first. The twelve cattle calls below match
        // refreshCattleWidgets call for call, so adding a cattle widget means editing both lists.
        refreshAccountWidgets()
        CattleLikeWorkerSmallWidget().updateAllWidgets()
        CattleLikeSmallWidget().updateAll()
        CattleLikeWorkerGlanceSmallWidgetStyleThree().updateAllWidgets()
        CattleLikeWorkerGlanceSmallWidgetStyleFour().updateAll()
        CattleLikeWorkerGlanceSmallWidgetStyleFive().refreshAllWidgets()
        CattleLikeWorkerSixWidget().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleOne().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleTwo().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleThree().updateAll()
        CattleLikeWorkerGlanceMiddleWidgetStyleFour().updateAllWidgets()
        // CattleLikeWorkerGlanceMiddleWidgetStyleFive is an import alias for
        // widget.cattlelikeworker.middle.CattleLikeWorkerMiddleStyleFive.
        CattleLikeWorkerGlanceMiddleWidgetStyleFive().updateAll()
        CattleLikeWorkerGlanceMiddleWidgetStyleSix().updateAllWidgets()
    }

    /** 刷新牛马相关小部件 */
    fun refreshCattleWidgets() {
        // Six small and six middle style widgets, each refreshed through a new instance. Nothing
        // here touches the account widgets.
        CattleLikeWorkerSmallWidget().updateAllWidgets()
        CattleLikeSmallWidget().updateAll()
        CattleLikeWorkerGlanceSmallWidgetStyleThree().updateAllWidgets()
        CattleLikeWorkerGlanceSmallWidgetStyleFour().updateAll()
        CattleLikeWorkerGlanceSmallWidgetStyleFive().refreshAllWidgets()
        CattleLikeWorkerSixWidget().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleOne().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleTwo().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleThree().updateAll()
        CattleLikeWorkerGlanceMiddleWidgetStyleFour().updateAllWidgets()
        CattleLikeWorkerGlanceMiddleWidgetStyleFive().updateAll()
        CattleLikeWorkerGlanceMiddleWidgetStyleSix().updateAllWidgets()
    }

    /** 批量启用或禁用所有小部件组件 */
    fun setReceiversEnabled(context: Context, enabled: Boolean) {
        // There are twenty-three receiver classes: eleven account receivers (six small, four
        // middle, one big), then six small and six middle cattle receivers. A receiver missing
        // from this list keeps its current state when the group is toggled.
        val receivers = listOf(
            CurrentMonthSpendSmallWidgetReceiver::class.java,
            CurrentMonthBudgetSpendSmallWidgetReceiver::class.java,
            CurrentYearMonthSpendIncomeSmallWidgetReceiver::class.java,
            AccounSpendIncomeSmallWidgetReceiver::class.java,
            CurrentIconYearMonthSpendIncomeSmallWidgetReceiver::class.java,
            CurrentIconMonthSpendSmallWidgetReceiver::class.java,
            AccountSpendIncomeMiddleWidgetReceiver::class.java,
            RemainBudgetProgressMiddleWidgetReceiver::class.java,
            FiveDaySpendBarChartMiddleWidgetReceiver::class.java,
            AccountSpendIncomeIconMiddleWidgetReceiver::class.java,
            SpendIncomeDetailGlanceBigWidgetReceiver::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleOne::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleTwo::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleThree::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleFour::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleFive::class.java,
            CattleLikeWorkerSmallWidgetReceiverStyleSix::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleOne::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleTwo::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleThree::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleFour::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleFive::class.java,
            CattleLikeWorkerMiddleWidgetReceiverStyleSix::class.java,
        )

        // Each component is set to ENABLED or DISABLED explicitly, which overrides its manifest
        // default and stays in effect until changed again. DONT_KILL_APP keeps the app's process
        // running while the setting changes.
        val packageManager = context.packageManager
        // Receivers are switched one at a time in list order. If a call throws, the receivers
        // after it keep their previous state.
        receivers.forEach { clazz ->
            packageManager.setComponentEnabledSetting(
                ComponentName(context, clazz),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
