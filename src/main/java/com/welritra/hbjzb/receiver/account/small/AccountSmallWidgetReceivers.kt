/*
 * Ties each small account widget to its own receiver. Each class names one Glance widget as
 * glanceAppWidget, and GlanceAppWidgetReceiver passes the system's update and delete broadcasts to
 * that widget.
 */
package com.welritra.hbjzb.receiver.account.small

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.glance.CurrentIconYearMonthSpendIncomeGlanceSmallWidget
import app.glance.CurrentMonthBudgetSpendWidget
import app.glance.CurrentMonthSpendGlanceWidget
import app.glance.CurrentYearMonthSpendIncomeGlanceSmallWidget
import app.glance.MonthSpendGlanceWidget
import app.glance.AccountSpendIncomeGlanceSmallWidget

// The six small account widgets (catalogue 类型A–F) on the home screen.
class CurrentMonthSpendSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = CurrentMonthSpendGlanceWidget() }
class CurrentMonthBudgetSpendSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = CurrentMonthBudgetSpendWidget() }
class CurrentYearMonthSpendIncomeSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = CurrentYearMonthSpendIncomeGlanceSmallWidget() }
/**
 * The receiver class name is used as it stands, spelled Accoun; its widget is
 * AccountSpendIncomeGlanceSmallWidget.
 */
class AccounSpendIncomeSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = AccountSpendIncomeGlanceSmallWidget() }
class CurrentIconYearMonthSpendIncomeSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = CurrentIconYearMonthSpendIncomeGlanceSmallWidget() }
/**
 * Receiver and widget names differ here: CurrentIconMonthSpend hosts MonthSpendGlanceWidget, so go
 * by the glanceAppWidget value when tracing a widget.
 */
class CurrentIconMonthSpendSmallWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = MonthSpendGlanceWidget() }
