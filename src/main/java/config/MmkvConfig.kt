package config

/** Names the MMKV file (and its mode and encryption key) that a class's MmkvDelegate properties use. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MmkvConfig(val mmapID: String, val mode: Int = 1, val cryptKey: String = "")
