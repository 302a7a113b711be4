package core

import android.content.Context
import java.util.concurrent.CountDownLatch

/**
 * The process-wide application context, set once in MyApplication.onCreate, and the latch that
 * lets the request signer wait for the OAID callback.
 */
object AppContextProvider {

    private lateinit var appContext: Context

    private var latch: CountDownLatch? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @get:JvmName("contextProperty")
    val context: Context
        get() = appContext

    @JvmStatic
    fun getContext(): Context = appContext

    @JvmStatic
    fun get(): Context = appContext

    @JvmStatic
    fun getAppContext(): Context = appContext

    @JvmStatic
    fun getApplicationContext(): Context = appContext

    @JvmStatic
    fun getLatch(): CountDownLatch? = latch

    @JvmStatic
    fun setLatch(countDownLatch: CountDownLatch?) {
        latch = countDownLatch
    }
}
