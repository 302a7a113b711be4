package app.auth

/**
 * The service is created once, on first access, and then shared.
 */
val serviceHolder = lazy { NetworkClient.retrofit.create(AuthApi::class.java) }
// 为了方便使用，在代码中获取 apiService
fun getService(): AuthApi {
    return serviceHolder.value
}

/** The shared AuthApi under the names its callers use. */
object ApiServiceProvider {
    @get:JvmName("service")
    val service: AuthApi get() = serviceHolder.value

    fun getService(): AuthApi = serviceHolder.value

    fun getApiService(): AuthApi = serviceHolder.value
}
