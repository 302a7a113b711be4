/*
 * Ties each small 牛马 widget style to its own receiver. Each class supplies one Glance widget as
 * glanceAppWidget, and GlanceAppWidgetReceiver forwards the system's widget broadcasts to it.
 */
package com.welritra.hbjzb.receiver.cattlelikeworker.small

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import widget.cattlelikeworker.small.CattleLikeSmallWidget
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleFive
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleFour
import widget.cattlelikeworker.small.CattleLikeWorkerGlanceSmallWidgetStyleThree
import widget.cattlelikeworker.small.CattleLikeWorkerSixWidget
import widget.cattlelikeworker.small.CattleLikeWorkerSmallWidget

// The six small 牛马 widgets (catalogue 类型G–L) on the home screen.
class CattleLikeWorkerSmallWidgetReceiverStyleOne : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerSmallWidget() }
/**
 * Style two hosts CattleLikeSmallWidget, not a StyleTwo-named class, so go by this value when
 * tracing it.
 */
class CattleLikeWorkerSmallWidgetReceiverStyleTwo : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeSmallWidget() }
class CattleLikeWorkerSmallWidgetReceiverStyleThree : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceSmallWidgetStyleThree() }
class CattleLikeWorkerSmallWidgetReceiverStyleFour : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceSmallWidgetStyleFour() }
class CattleLikeWorkerSmallWidgetReceiverStyleFive : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerGlanceSmallWidgetStyleFive() }
/**
 * Style six hosts CattleLikeWorkerSixWidget, which is again named apart from the StyleN pattern.
 */
class CattleLikeWorkerSmallWidgetReceiverStyleSix : GlanceAppWidgetReceiver() { override val glanceAppWidget = CattleLikeWorkerSixWidget() }
