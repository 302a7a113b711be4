package app.glance

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class AccountSmallWidgetTest {
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun placedWidgetShowsNotVipContentToNewUser() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        TestBackend.login()
        val ctx = RuntimeEnvironment.getApplication()
        val receiver = ComponentName(ctx, CurrentMonthSpendSmallWidgetReceiver::class.java)
        val manager = AppWidgetManager.getInstance(ctx)
        shadowOf(manager).addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply { provider = receiver })
        shadowOf(manager).bindAppWidgetId(1, receiver)
        val id = GlanceAppWidgetManager(ctx).getGlanceIdBy(1)
        manager.updateAppWidget(1, runBlocking { CurrentMonthSpendGlanceWidget().compose(ctx, id) })
        fun dump(v: View?, d: String = ""): String = d + v + "\n" + if (v is ViewGroup) (0 until v.childCount).joinToString("") { dump(v.getChildAt(it), d + "  ") } else ""
        println("TEXTS " + dump(shadowOf(manager).getViewFor(1)))
        assertTrue("非会员用户" in texts(shadowOf(manager).getViewFor(1)))
    }
}
