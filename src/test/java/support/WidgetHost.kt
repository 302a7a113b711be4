package support

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.auth.ApiServiceProvider
import app.data.AccountMonthDataStore
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.YearMonth

/** The launcher side of home-screen widgets: the app's providers as the system lists them, placed widgets, their views. */
object WidgetHost {
    private val ctx get() = RuntimeEnvironment.getApplication()
    val manager: AppWidgetManager get() = AppWidgetManager.getInstance(ctx)

    /**
     * Lists every widget receiver of the manifest as an installed provider, as the system does. Work runs at once, and
     * delayed work once its delay has passed on the main looper's clock (on which time passes here), as the system runs it.
     */
    fun installProviders() {
        val now = SynchronousExecutor()
        val since = System.currentTimeMillis() - SystemClock.uptimeMillis()
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(now).setTaskExecutor(now)
            .setClock { since + SystemClock.uptimeMillis() }.build(), WorkManagerTestInitHelper.ExecutorsMode.USE_TIME_BASED_SCHEDULING)
        ctx.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.packageName), 0)
            .forEach { r -> shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = ComponentName(ctx, r.activityInfo.name) }) }
    }

    fun place(receiver: Class<*>, id: Int) = shadowOf(manager).bindAppWidgetId(id, ComponentName(ctx, receiver))

    /** The texts the placed widget shows once its session has drawn it (list rows included). */
    fun texts(id: Int): List<String> {
        repeat(15) { TestBackend.settle(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        return texts(shadowOf(manager).getViewFor(id))
    }

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is AdapterView<*> -> (0 until (v.adapter?.count ?: 0)).flatMap { texts(v.adapter.getView(it, null, v)) }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A VIP user, granted through the backend stand-in and stored again. */
    fun vipUser(): String {
        val code = "code-vip-" + System.nanoTime()
        val uid = TestBackend.login(code).uid!!
        TestBackend.server.grantVip(uid, 30)
        TestBackend.login(code)
        return uid
    }

    fun addBill(uid: String, amount: Double, type: String, inOut: Int = 1, day: Int = 1) = ApiServiceProvider.getService()
        .addHandWorkAccount(HandWorkAccountBillRequest(uid, HandWorkBill(type, inOut, amount, YearMonth.now().atDay(day).toString(), type))).execute()

    /** This month's totals and bills into the widgets' store, as the 明细 tab and the chat save them. */
    fun storeMonth(uid: String) {
        val p = mapOf("uid" to uid, "month" to YearMonth.now().toString())
        AccountMonthDataStore.save(ApiServiceProvider.getService().getMonthData(p).execute().body()!!.body)
        AccountMonthDataStore.save(ApiServiceProvider.getService().getAiAccountList(p + mapOf("pageSize" to "31", "page" to "1")).execute().body()!!.body ?: emptyList())
    }
}
