/*
 * Ties each middle account widget to its own receiver. Each class supplies one Glance widget as
 * glanceAppWidget, and GlanceAppWidgetReceiver hands the system's widget broadcasts to it.
 */
package com.welritra.hbjzb.receiver.account.middle

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.widget.account.AccountSpendIncomeGlanceMiddleWidget
import app.widget.account.AccountSpendIncomeGlanceWidget2
import app.widget.account.FiveDaySpendBarChartGlanceMiddleWidget
import app.widget.account.RemainBudgetProgressGlanceMiddleWidget

// The four middle account widgets (catalogue 中 类型A–D) on the home screen.
class AccountSpendIncomeMiddleWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = AccountSpendIncomeGlanceMiddleWidget() }
class RemainBudgetProgressMiddleWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = RemainBudgetProgressGlanceMiddleWidget() }
class FiveDaySpendBarChartMiddleWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = FiveDaySpendBarChartGlanceMiddleWidget() }
/**
 * This receiver hosts AccountSpendIncomeGlanceWidget2, whose name lacks Middle, so match receivers
 * to widgets by this value, not by name.
 */
class AccountSpendIncomeIconMiddleWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = AccountSpendIncomeGlanceWidget2() }
