/*
 * Ties each middle 牛马 widget style to its own receiver. Each class supplies one Glance widget as
 * glanceAppWidget, and GlanceAppWidgetReceiver forwards the system's widget broadcasts to it. The
 * receivers are numbered One to Six, and each hosts the widget of the same style number.
 */
package com.welritra.hbjzb.receiver.cattlelikeworker.middle

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleFour
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleOne
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleSix
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleThree
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleTwo
import widget.cattlelikeworker.middle.CattleLikeWorkerMiddleStyleFive

// The six middle 牛马 widgets (catalogue 中 类型E–J) on the home screen.
class CattleLikeWorkerMiddleWidgetReceiverStyleOne : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceMiddleWidgetStyleOne() }
class CattleLikeWorkerMiddleWidgetReceiverStyleTwo : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceMiddleWidgetStyleTwo() }
class CattleLikeWorkerMiddleWidgetReceiverStyleThree : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceMiddleWidgetStyleThree() }
class CattleLikeWorkerMiddleWidgetReceiverStyleFour : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceMiddleWidgetStyleFour() }
/**
 * Style five's widget class is CattleLikeWorkerMiddleStyleFive, without the Glance and Widget
 * wording its siblings use.
 */
class CattleLikeWorkerMiddleWidgetReceiverStyleFive : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerMiddleStyleFive() }
class CattleLikeWorkerMiddleWidgetReceiverStyleSix : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceMiddleWidgetStyleSix() }
