/*
 * JSON client for the accounts server's mobile API (https://accounts.sample-clinic.example/api/mobile/...).
 * Every call sends the stored device token as a bearer token and reads the reply as one of the
 * ApiResult cases: a 2xx reply with a JSON object body is ApiSuccess, any other status is
 * ApiFailure with the body's "error" and "message", and no usable reply is NetworkError. When the
 * server refuses the token (401), the refused token is put into DeviceTokens.refusedToken, whose
 * refusedTokens sends the open screens through logout to sign-in.
 */
package app.api

import android.content.Context
import app.util.stringOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

object ApiClient {
    const val BASE_URL = "https://accounts.sample-clinic.example"

    const val USER_AGENT = "LannorenMobile/5.0 (Android; 31)"

    @JvmField
    val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The absolute URL of an API path such as "/api/mobile/me". */
    @JvmStatic
    fun buildUrl(path: String): String = BASE_URL + path

    suspend fun get(context: Context, path: String): ApiResult = send(context, path, "GET", null)

    suspend fun post(context: Context, path: String, body: JSONObject): ApiResult =
        send(context, path, "POST", body.toString().toRequestBody(JSON_MEDIA_TYPE))

    suspend fun postEmpty(context: Context, path: String): ApiResult =
        send(context, path, "POST", ByteArray(0).toRequestBody(null))

    suspend fun put(context: Context, path: String, body: JSONObject): ApiResult =
        send(context, path, "PUT", body.toString().toRequestBody(JSON_MEDIA_TYPE))

    suspend fun delete(context: Context, path: String): ApiResult = send(context, path, "DELETE", null)

    private suspend fun send(context: Context, path: String, method: String, body: RequestBody?): ApiResult {
        val token = DeviceTokens.getDeviceToken(context)
        val builder = Request.Builder()
            .url(buildUrl(path))
            .header("Accept", "application/json")
            .header("User-Agent", USER_AGENT)
            .method(method, body)
        if (token != null) {
            builder.header("Authorization", "Bearer $token")
        }
        val result = await(builder.build())
        if (token != null && result is ApiFailure && result.code == 401) {
            DeviceTokens.refusedToken.value = token
        }
        return result
    }

    /** Sends the request without blocking the caller's thread; cancelling the caller cancels the call. */
    suspend fun await(request: Request): ApiResult = suspendCancellableCoroutine { cont ->
        val call = client.newCall(request)
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resume(NetworkError)
            }

            override fun onResponse(call: Call, response: Response) {
                cont.resume(response.use { toResult(it) })
            }
        })
    }

    private fun toResult(response: Response): ApiResult {
        val text = try {
            response.body?.string().orEmpty()
        } catch (e: IOException) {
            return NetworkError
        }
        val json = try {
            if (text.isBlank()) JSONObject() else JSONObject(text)
        } catch (e: JSONException) {
            null
        }
        if (response.isSuccessful && json != null) {
            return ApiSuccess(response.code, json)
        }
        return ApiFailure(
            response.code,
            json?.stringOrNull("error"),
            json?.stringOrNull("message"),
            json,
        )
    }
}
