/*
 * Builds a single OkHttp client and a Retrofit instance on top of it, both created lazily on first
 * access, so every call made through this Retrofit passes through SignatureInterceptor.
 */
package app.auth

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 创建带有签名与用户令牌处理逻辑的 Retrofit 实例
 * Kotlin：提供单例化的 OkHttpClient & Retrofit。
 */
object NetworkClient {

    /**
     * The base URL is read from a JVM system property and falls back to the fixed default when it
     * is unset; the first access here also forces the client to be built.
     */
    val  retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("hbjzb.api.baseUrl", "https://api.service.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    /**
     * Interceptors run in the order they are added, so the logger sees each request before it is
     * signed, and at level NONE it logs nothing.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
            .addInterceptor(SignatureInterceptor())
            .build()
    }

}
