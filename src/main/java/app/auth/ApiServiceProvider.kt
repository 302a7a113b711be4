package app.auth

/**
 * The service is created once, on first access, and then shared.
 */
val serviceHolder = lazy { NetworkClient.retrofit.create(AuthApi::class.java) }
// 为了方便使用，在代码中获取 apiService
fun getService(): AuthApi {
    return serviceHolder.value
}
