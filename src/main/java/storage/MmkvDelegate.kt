/*
 * Backs a Kotlin property with an MMKV entry. Each get and set first picks the MMKV instance, then
 * reads or writes through MmkvBridge under the key from keyProvider or, when that returns null,
 * the property name. The instance comes from the constructor if one was given, else from an
 * MmkvConfig annotation on the owning class, else from MmkvManager's default.
 */
package storage

import com.tencent.mmkv.MMKV
import config.MmkvConfig
import mmkv.MmkvBridge
import mmkv.MmkvManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 通过 MmkvManager 打开目标 MMKV 并构建对应的读写代理。
 */
class MmkvDelegate<T>(
    private val defaultValue: T,
    private val valueType: Class<T & Any>,
    private val keyProvider: () -> String?,
    private var mmkv: MMKV?
) : ReadWriteProperty<Any, T> {

    private var cachedAnnotation: MmkvConfig? = null
    // 为 false 时不再查找注解，直接使用默认实例
    private var annotationEnabled = true

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val kv = resolveMmkv(thisRef)
        val key = keyProvider() ?: property.name
        @Suppress("UNCHECKED_CAST")
        return MmkvBridge.read(kv, valueType, key, defaultValue) as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val kv = resolveMmkv(thisRef)
        val key = keyProvider() ?: property.name
        MmkvBridge.write(kv, key to value)
    }

    private fun resolveMmkv(owner: Any): MMKV? {
        mmkv?.let { return it }

        if (!annotationEnabled) {
            return MmkvManager.`default`
        }

        // The annotation found on the first owner is cached for this delegate and reused for later
        // owners, while a missing annotation turns the lookup off for good.
        val annotation = cachedAnnotation ?: owner.javaClass.getAnnotation(MmkvConfig::class.java)
        if (annotation != null) {
            cachedAnnotation = annotation
            val crrKey = annotation.cryptKey.takeIf { it.isNotEmpty() } // 加密密钥，空串视为未设置
            return MmkvManager.instance.open(annotation.mmapID, annotation.mode, crrKey)
        }

        annotationEnabled = false
        return MmkvManager.`default`
    }


}
