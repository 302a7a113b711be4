/*
 * read chooses its branch from the declared Class and write from the value's runtime type, so each
 * stored value comes back through the matching read branch. A null MMKV counts as absent: read
 * returns the default and write does nothing.
 */
package mmkv

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Reads and writes one MmkvDelegate value: strings and primitives as themselves, anything else
 * as its JSON.
 */
object MmkvBridge {
    private val gson = Gson()

    fun read(kv: MMKV?, valueType: Class<*>, key: String, defaultValue: Any?): Any? {
        if (kv == null) return defaultValue
        return when (valueType) {
            // Each branch matches both the boxed and the primitive Class. A null default falls
            // back to false, 0, 0L or 0f.
            java.lang.Boolean::class.java, Boolean::class.javaPrimitiveType -> kv.decodeBool(key, defaultValue as Boolean? ?: false)
            java.lang.Integer::class.java, Int::class.javaPrimitiveType -> kv.decodeInt(key, defaultValue as Int? ?: 0)
            java.lang.Long::class.java, Long::class.javaPrimitiveType -> kv.decodeLong(key, defaultValue as Long? ?: 0L)
            java.lang.Float::class.java, Float::class.javaPrimitiveType -> kv.decodeFloat(key, defaultValue as Float? ?: 0f)
            String::class.java -> kv.decodeString(key, defaultValue as String?)
            else -> kv.decodeString(key)?.let { gson.fromJson(it, valueType) } ?: defaultValue
        }
    }

    fun write(kv: MMKV?, entry: Pair<String, Any?>) {
        if (kv == null) return
        val (key, value) = entry
        // Other types go through Gson: a Double 1.5 is stored as the string "1.5", and read's else
        // branch parses it back into valueType. A null value reaches the String overload as null.
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            else -> kv.encode(key, value?.let { gson.toJson(it) })
        }
    }
}
