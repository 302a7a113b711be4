/*
 * Executes Retrofit calls synchronously in a coroutine on Dispatchers.IO and routes each outcome
 * by the "code" field of the response head to a callback or a toast. launchRequest reads a typed
 * ResponseEntity, launchJsonRequest parses a raw ResponseBody with Gson, and ApiCaller forwards to
 * both. Both share isAlreadyLoggedIn, so a burst of "0002" responses shows the expiry toast only
 * once.
 */
package app.auth

import android.util.Log
import app.util.ToastUtil
import app.util.DebugLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.welritra.hbjzb.net.ResponseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

// Set once the "login expired" toast was shown, cleared again by the next successful request
var isAlreadyLoggedIn = false

/**
 * successCode is checked first and passes the body to onSuccess. "0001" and "0003" to "0008" toast
 * head.msg, "0002" toasts expiry and calls onTokenFailed, "9999" toasts the prefixed message, and
 * any other code calls onFailed(head.msg). A non-200 status or null body gives
 * onFailed("NETWORK_ERROR"). Example: head.code "0005" shows a toast and runs no callback.
 */
fun <T> Call<ResponseEntity<T>>.launchRequest(
    successCode : String = "0000",
    scope: CoroutineScope = GlobalScope,
    onTokenFailed: () -> Unit = {},
    onFailed: (String) -> Unit = {},
    onSuccess: (T?) -> Unit
) {
    scope.launch(Dispatchers.IO) {
        try {
            val response = execute()
            val responseEntity = response.body() as ResponseEntity<*>?

            if (response.code() == 200 && responseEntity != null) {
                DebugLog.error("请求 请求成功 响应头码${responseEntity.head?.code} \n响应头消息=${responseEntity.head?.msg}")
                when(responseEntity.head.code){
                    successCode ->{
                        // The cast is unchecked, and onSuccess runs here on the IO dispatcher
                        // rather than Main, so any view work inside it needs its own switch to
                        // Main.
                        @Suppress("UNCHECKED_CAST")
                        onSuccess(responseEntity.body as T?)
                        DebugLog.error("请求成功【0000】，响应体: ${responseEntity.body}")
                        // Clearing the flag after a success lets a later "0002" show the expiry
                        // toast again.
                        isAlreadyLoggedIn = false
                    }
                    "0001" ,"0003","0004","0005","0006","0007","0008"->{
                        withContext(Dispatchers.Main) {
                            ToastUtil.show("${responseEntity.head.msg}")
                        }
                        return@launch
                    }
                    "0002"->{
                        withContext(Dispatchers.Main) {
                            // This runs on Main, so concurrent "0002" responses check and set the
                            // flag one at a time; only the first shows the toast, but
                            // onTokenFailed runs for each.
                            if (!isAlreadyLoggedIn) {
                                isAlreadyLoggedIn = true
                                ToastUtil.show("登录身份过期，请重新登录")
                            }
                            onTokenFailed()
                        }
                        return@launch
                    }
                    "9999"->{
                        withContext(Dispatchers.Main) {
                            ToastUtil.show("异常：${responseEntity.head.msg}")
                        }
                        return@launch
                    }
                    else ->{
                        withContext(Dispatchers.Main) {
                            onFailed(responseEntity.head.msg)
                            DebugLog.error("请求 服务器响应体失败 = ${responseEntity.head.msg}")
                            return@withContext
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.e("clover", "请求 网络异常")
                    onFailed("NETWORK_ERROR")
                    return@withContext
                }
            }
        } catch (e: Exception) {
            Log.e("clover", "catch = ${e.message}")
            // Unlike the other failure paths, this catch calls onFailed on the IO thread without
            // switching to Main.
            onFailed(e.message ?: "未知错误")
        }
    }
}

/**
 * Same flow for a call whose body is ResponseBody: onSuccess gets the "body" object re-serialized
 * as a string, or null if it is absent. Only "0001" and "0002" are handled specially. Other codes
 * or a missing head call onFailed, and parse errors call onFailed with the exception message. A
 * success here does not clear isAlreadyLoggedIn.
 */
fun Call<*>.launchJsonRequest(
    successCode: String = "0000",
    scope: CoroutineScope = GlobalScope,
    onTokenFailed: () -> Unit = {},
    onFailed: (String) -> Unit = {},
    onSuccess: (String?) -> Unit // 返回 JSON 字符串
) {
    scope.launch(Dispatchers.IO) {
        try {
            val response = execute()
            val rawBody = response.body() as ResponseBody?

            if (response.code() == 200 && rawBody != null) {
                // string() consumes the stream, so the body can be read only once; logging and
                // parsing both use this value.
                val json = rawBody.string()//JSON 字符串
                DebugLog.error("请求 请求成功 响应体: $json")

                try {
                    val gson = Gson()
                    val jsonObject = gson.fromJson(json, JsonObject::class.java)
                    // getAsJsonObject throws if "head" or "body" is present but not an object,
                    // which the inner catch reports through onFailed.
                    val head = jsonObject.getAsJsonObject("head")
                    val bodyJsonObject = jsonObject.getAsJsonObject("body")

                    // Example: {"head":{"code":"0000"},"body":{"id":1}} with the default
                    // successCode passes {"id":1} as a string to onSuccess, on the IO thread.
                    if (head != null && head.has("code") && head.get("code").asString == successCode) {
                        onSuccess(bodyJsonObject?.toString()) // 只传 body
                    } else when(head?.get("code")?.asString ){
                        "0001"->{
                            withContext(Dispatchers.Main) {
                                // This toast shows the whole raw JSON text, not head.msg.
                                ToastUtil.show("请求失败：$json")
                            }
                            return@launch
                        }
                        "0002"->{
                            withContext(Dispatchers.Main) {
                                if (!isAlreadyLoggedIn) {
                                    isAlreadyLoggedIn = true
                                    ToastUtil.show("登录身份过期，请重新登录")
                                }
                                onTokenFailed()
                            }
                            return@launch
                        }
                        else -> {
                            withContext(Dispatchers.Main) {
                                onFailed("网络请求失败")
                                DebugLog.error("请求 服务器响应失败 = $json")
                                return@withContext
                            }
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        onFailed("解析 JSON 错误：${e.message}")
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.e("clover", "请求 网络异常")
                    onFailed("NETWORK_ERROR")
                }
            }
        } catch (e: Exception) {
            Log.e("clover", "catch = ${e.message}")
            onFailed(e.message ?: "未知错误")
        }
    }
}

/** The request helpers above, called as ApiCaller.launchRequest(call = …) and so on. */
object ApiCaller {
    /**
     * Forwards with the default successCode "0000" and GlobalScope, so callers of this form cannot
     * change either.
     */
    fun <T> launchRequest(
        call: Call<ResponseEntity<T>>,
        onTokenFailed: () -> Unit = {},
        onFailed: (String) -> Unit = {},
        onSuccess: (T?) -> Unit
    ) = call.launchRequest(onTokenFailed = onTokenFailed, onFailed = onFailed, onSuccess = onSuccess)

    fun launchJsonRequest(
        call: Call<*>,
        onTokenFailed: () -> Unit = {},
        onFailed: (String) -> Unit = {},
        onSuccess: (String?) -> Unit
    ) = call.launchJsonRequest(onTokenFailed = onTokenFailed, onFailed = onFailed, onSuccess = onSuccess)
}
