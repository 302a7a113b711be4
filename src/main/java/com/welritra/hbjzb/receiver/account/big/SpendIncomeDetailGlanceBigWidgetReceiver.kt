package com.welritra.hbjzb.receiver.account.big

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.widget.compose.SpendIncomeDetailGlanceBigWidget

// The large account widget (catalogue LargeWidgetsA): this month's totals and bills.
class SpendIncomeDetailGlanceBigWidgetReceiver : GlanceAppWidgetReceiver() { override val glanceAppWidget = SpendIncomeDetailGlanceBigWidget() }
