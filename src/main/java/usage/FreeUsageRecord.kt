package usage

import android.content.Context
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The free-use counters: the chat's daily quotas (keys given by the callers, reset each day by the
 * chat screen through "last_reset_date") and the auto-bookkeeping trial count.
 */
object FreeUsageRecord {

    private const val TRIAL_COUNT_KEY = "auto_account_trial_count"
    private const val DEFAULT_TRIAL_COUNT = 3

    private lateinit var kv: MMKV

    val instance: FreeUsageRecord get() = this

    fun init(context: Context) {
        MMKV.initialize(context)
        kv = MMKV.mmkvWithID("free_usage_record")
    }

    fun getInt(key: String, defaultValue: Int): Int = kv.decodeInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    fun getValue(key: String, defaultValue: String?): String? = kv.decodeString(key, defaultValue)

    fun setValue(key: String, value: String) {
        kv.encode(key, value)
    }

    var usageCount: Int
        get() = getInt(TRIAL_COUNT_KEY, DEFAULT_TRIAL_COUNT)
        set(value) = putInt(TRIAL_COUNT_KEY, value)

    fun usageCount(): Int = usageCount

    fun getTrialCount(): Int = usageCount

    fun setTrialCount(count: Int) {
        usageCount = count
    }
}

/** The key of today's date, compared with the stored "last_reset_date". */
object TodayKeyProvider {
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
}
