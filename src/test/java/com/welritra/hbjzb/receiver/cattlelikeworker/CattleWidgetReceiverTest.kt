/*
 * Places Glance worker widgets through WidgetHost and reads the texts they render. A logged-in
 * non-VIP user sees the not-VIP message and no countdown. A VIP user sees the not-set prompt until
 * a worker profile is saved, then the countdown and earnings once WorkerAppWidgetDataFlow holds
 * data. Both data sources are filled before updateAllWidgets renders them; WidgetHost.texts(1)
 * reads the widget placed with id 1.
 */
package com.welritra.hbjzb.receiver.cattlelikeworker

import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import com.welritra.hbjzb.receiver.cattlelikeworker.middle.CattleLikeWorkerMiddleWidgetReceiverStyleSix
import com.welritra.hbjzb.receiver.cattlelikeworker.small.CattleLikeWorkerSmallWidgetReceiverStyleSix
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.WidgetHost
import widget.cattlelikeworker.middle.CattleLikeWorkerGlanceMiddleWidgetStyleSix
import widget.cattlelikeworker.small.CattleLikeWorkerSixWidget
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class CattleWidgetReceiverTest {

    @Test
    fun placedWidgetShowsNotVipToNewUser() {
        // A complete profile is saved first, so the not-VIP message cannot come from a missing
        // profile.
        CattleLikeWorkerRepository.update(CattleLikeWorkerDataBean(true, "10000", "09:00", "18:00", "双休", "2024-03-01"))
        TestBackend.login()
        WidgetHost.installProviders()
        WidgetHost.place(CattleLikeWorkerSmallWidgetReceiverStyleSix::class.java, 1)
        CattleLikeWorkerSixWidget().updateAllWidgets()
        val texts = WidgetHost.texts(1)
        // Passing texts.toString() as the message shows everything rendered when the check fails.
        assertTrue(texts.toString(), "非会员用户" in texts && "距离下班" !in texts)
    }

    @Test
    fun vipSeesNotSetUntilProfileSavedThenTheCountdownAndEarnings() {
        // null clears any saved profile, so the VIP user starts without one.
        CattleLikeWorkerRepository.update(null)
        WidgetHost.vipUser()
        WidgetHost.installProviders()
        WidgetHost.place(CattleLikeWorkerMiddleWidgetReceiverStyleSix::class.java, 1)
        CattleLikeWorkerGlanceMiddleWidgetStyleSix().updateAllWidgets()
        assertTrue(WidgetHost.texts(1).toString(), "～设置开启收益之旅～" in WidgetHost.texts(1))
        CattleLikeWorkerRepository.update(CattleLikeWorkerDataBean(true, "10000", "09:00", "18:00", "双休", "2024-03-01"))
        // Fields are positional. The check below expects 2 and 5 to render as "02:05" and 123.45
        // to appear inside some text.
        WorkerAppWidgetDataFlow.update(CattleLikeWorkerAppWidgetDataBean(LocalDateTime.now(), true, 32400, 2, 5, 123.45, 1000.0))
        CattleLikeWorkerGlanceMiddleWidgetStyleSix().updateAllWidgets()
        val texts = WidgetHost.texts(1)
        assertTrue(texts.toString(), "02:05" in texts && texts.any { "123.45" in it })
    }
}
