/*
 * Rewrites every outgoing request body into a signed JSON envelope before passing the request on.
 * intercept reads the original body as a JSON object, builds a head object of device and app
 * fields, and nests the original data under body next to it. The resulting string is signed with a
 * fresh nonce and a millisecond timestamp through SignatureCalculator. The same three values go
 * out as the Authorization, nonce-str and request-time headers. A user-token header from KvStore
 * is added only when requiresUserToken matches the URL.
 */
package app.auth

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import core.AppContextProvider
import app.util.AppInfo
import app.util.DebugLog
import app.util.KvStore
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID

/**
 * 描述：为所有请求自动添加签名等公共请求头
 * 对请求体进行签名
 */
class SignatureInterceptor : Interceptor {
    /**
     *  生成去掉连字符的 UUID 作为随机字符串,随机数
     *
     * @return 随机字符串
     */
    private fun generateNonce(): String {
        // A random UUID string is 36 characters with four hyphens, so the nonce is always 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 同步获取用户 Token
     */
    private fun currentToken(): String {
        // Reads the stored user on each call; with no saved user or a null token it returns an
        // empty string, which is then sent as an empty user-token header.
        val user = KvStore.instance.getUserInfo()
        return user?.token ?: ""
    }


    /**
     * 判断 URL 是否为用户请求（需要添加 Token 的接口 ）
     */
    private fun requiresUserToken(request: Request): Boolean {
        val url: String = request.url.toString()

        val userProtectedEndpoints = listOf(
            "/api/auth/v1/add_account",
            "/api/auth/v1/gift_card_list",
            "/api/auth/v1/promotion_screenshot",
            "/api/auth/v1/aigc_promotion",
            "/api/auth/v2/user_vip_services",
            "/api/auth/v1/screenshot_account",
            "/api/auth/v1/close_user",
            "/api/auth/v1/ai_account",
            "/api/auth/v1/ai_account_list",
            "/api/auth/v1/ai_account_month_out_budget",
            "/api/auth/v1/ai_account_month_data",
            "/api/auth/v1/ai_account_month_statistics",
            "/api/auth/v1/ai_account_month_single_type",
            "/api/auth/v1/order_query",
            "/api/auth/v1/asr_key",
            "/api/auth/v1/send_extra_data",
            "/api/auth/v1/cos_key",
            "/api/auth/v1/upd_user_info"
        )

        // The check is a substring test on the whole URL, query string included, so a listed path
        // also matches longer paths that start with it, for example /api/auth/v1/ai_account inside
        // /api/auth/v1/ai_account_list.
        for (endpoint in userProtectedEndpoints) {
            if (url.contains(endpoint)) {
                return true
            }

            val modifyPattern = Regex("$endpoint/\\d+")
            if (modifyPattern.matches(url)) {
                return true
            }
        }

        return false
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        DebugLog.info("------------------------------------请求拦截器 开始 ------------------------------------")

        // 原始请求
        val originalRequest = chain.request()
        DebugLog.info("请求拦截器 原始请求的request 《url》=  : " + originalRequest.url)

        // The body is written into a buffer rather than consumed; with no body the buffer stays
        // empty and the string read below is empty.
        val oldRequestBody = originalRequest.body
        val oldRequestBodyBuf = Buffer()
        oldRequestBody?.writeTo(oldRequestBodyBuf)

        // The JSONObject constructor accepts only JSON object text, so an empty string or a JSON
        // array here throws JSONException.
        val oldRequestBodyStr = oldRequestBodyBuf.readUtf8()
        // 原来的RequestBody
        val originalJsonObject = JSONObject(oldRequestBodyStr)
        DebugLog.error("请求拦截器 原来的JsonObject = " + originalJsonObject)

        // 公共 head 参数
        val headJsonObject = JSONObject()
        headJsonObject.put(
            "osVer",
            android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK_INT
        )
        headJsonObject.put("model", android.os.Build.MODEL)

        headJsonObject.put("imei", "")

        val androiId = AppInfo.getInstance().getDeviceId()
        // OAID 尚未获取时等待其初始化完成
        if (KvStore.instance.getOaid().isNullOrEmpty()) {
            // When no OAID is stored yet, the calling network thread blocks on the shared latch
            // until it is released; with no latch it continues and oaid is sent as an empty
            // string.
            val latch = AppContextProvider.getLatch()
            if (latch != null)  latch.await()
        }

        DebugLog.debug("请求拦截器 headJsonObject OAID值= " + KvStore.instance.getOaid())
        DebugLog.debug("请求拦截器 headJsonObject androidId值= " + androiId)

        headJsonObject.put("oaid", KvStore.instance.getOaid() ?: "")

        headJsonObject.put("idfa", "")    // 苹果专用
        headJsonObject.put("idfv", "")   // 苹果专用

        headJsonObject.put("ttsdk", true)

        // 根据指纹判断是否为鸿蒙系统
        val fingerprint = android.os.Build.FINGERPRINT
        if (fingerprint.contains("Harmony")) {
            headJsonObject.put("osType", "3")
        } else {
            headJsonObject.put("osType", "1")
        }

        headJsonObject.put("appId", "1002")
        headJsonObject.put("channelFlag", AppInfo.getChannel(AppContextProvider.getContext()))

        headJsonObject.put("appVer", AppInfo.getVersionName())
        headJsonObject.put("mac", "")
        headJsonObject.put("androidid", androiId)

        val newJsonObject = JSONObject()

        newJsonObject.put("head", headJsonObject)

        // Example: {"body":{"a":1},"x":2} becomes {"head":{...},"body":{"a":1}} and drops x, while
        // {"a":1} also becomes {"head":{...},"body":{"a":1}}; a body key holding a non-object
        // makes getJSONObject throw.
        if (originalJsonObject.has("body")) {
            // 原始 JSON 已包含 body 字段
            newJsonObject.put("body", originalJsonObject.getJSONObject("body"))
        } else {
            // 整个原始 JSON 作为 body
            newJsonObject.put("body", originalJsonObject)
        }

        // This exact string is both signed and sent as the new body, so any change to the envelope
        // after this point would make the signature disagree with the body.
        val newRequestBody = newJsonObject.toString()
        DebugLog.info("请求拦截器 新的请求体RequestBody newRequestBody =  : $newRequestBody")

        val nonceStr : String = generateNonce()
        val requestTime : String = System.currentTimeMillis().toString()

        // The checked crypto exceptions are rethrown as RuntimeException, so they leave intercept
        // as unchecked errors rather than as the IOException it declares.
        val sign: String = try {
            SignatureCalculator.sign(nonceStr, requestTime, newRequestBody)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("HMAC-SHA256 algorithm not found", e)
        } catch (e: InvalidKeyException) {
            throw RuntimeException("Invalid key for HMAC-SHA256", e)
        }


        // 构建新的请求
        val requestBuilder : Request.Builder = originalRequest.newBuilder()
            .header("Authorization", sign)
            .header("Content-Type", "application/json; charset=UTF-8")
            .header("nonce-str", nonceStr)
            .header("request-time", requestTime)
            .method(
                originalRequest.method,
                newRequestBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )

        // The decision uses the original request's URL, which the rebuilt request keeps, since
        // only the headers and the body change.
        val requiresToken : Boolean = requiresUserToken(originalRequest)
        DebugLog.error("请求拦截器 该URL请求是否添加了 user-token请求头 = $requiresToken")
        // 仅用户相关请求添加 Token
        if (requiresToken) {
            // header replaces any user-token value already present on the original request instead
            // of adding a second one.
            requestBuilder.header("user-token", currentToken())
        }
        val finalRequest = requestBuilder.build()
        DebugLog.info("------------------------------------请求拦截器 结束 ------------------------------------")

        return chain.proceed(finalRequest)
    }
}
