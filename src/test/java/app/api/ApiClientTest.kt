/*
 * Tests ApiClient and UserSession with Robolectric against a real server reached through
 * ApiClient.buildUrl. A device token is fetched once per run, by a web login followed by a token
 * exchange, and kept in the companion. Each test stores a token under "device_token" and then
 * calls the client. The cached token, the refused token and the session are cleared around every
 * test.
 */
package app.api

import android.app.Application
import android.content.Context
import app.util.putSecureString
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URLDecoder

/** ApiClient and UserSession against the stand-in accounts server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after every test, so a token refused or a profile loaded in one test
     * cannot leak into the next.
     */
    @Before
    @After
    fun resetToken() {
        DeviceTokens.cachedToken = null
        DeviceTokens.refusedToken.value = null
        UserSession.clear(context)
    }

    private fun useToken(token: String) = context.putSecureString("device_token", token)

    /** Signs n.alqahtani in on the web pages and exchanges the session for a device token (once a run). */
    private fun signIn(): String = token ?: signInOnce().also { token = it }

    /**
     * Fetches the login page, takes the CSRF value from its "_token" field, and posts the
     * credentials with it. It then posts to the exchange endpoint with the URL-decoded XSRF-TOKEN
     * cookie in the X-XSRF-TOKEN header, and returns the answer's "token".
     */
    private fun signInOnce(): String {
        val jar = HashMap<String, String>()
        val http = OkHttpClient.Builder().followRedirects(false).cookieJar(object : okhttp3.CookieJar {
            override fun saveFromResponse(url: okhttp3.HttpUrl, cookies: List<okhttp3.Cookie>) = cookies.forEach { jar[it.name] = it.value }
            // The jar keeps only names and values, so every stored cookie is sent back under the
            // requested host.
            override fun loadForRequest(url: okhttp3.HttpUrl) = jar.map { okhttp3.Cookie.Builder().name(it.key).value(it.value).domain(url.host).build() }
        }).build()
        val page = http.newCall(Request.Builder().url(ApiClient.buildUrl("/login")).build()).execute().body!!.string()
        // A page without a word-character "_token" value makes the !! throw, which fails the test
        // here.
        val csrf = Regex("name=\"_token\" value=\"(\\w+)\"").find(page)!!.groupValues[1]
        val form = FormBody.Builder().add("_token", csrf).add("login", "n.alqahtani").add("password", "sultan-pass").build()
        http.newCall(Request.Builder().url(ApiClient.buildUrl("/login")).post(form).build()).execute().close()
        val exchange = Request.Builder().url(ApiClient.buildUrl("/api/mobile/auth/exchange"))
            .header("X-XSRF-TOKEN", URLDecoder.decode(jar["XSRF-TOKEN"], "UTF-8"))
            .post("{}".toRequestBody(ApiClient.JSON_MEDIA_TYPE)).build()
        return JSONObject(http.newCall(exchange).execute().body!!.string()).getString("token")
    }

    @Test
    fun refreshLoadsTheSignedInProfileAndCachesIt() = runBlocking {
        useToken(signIn())
        UserSession.refreshUser(context)
        val profile = UserSession.userStateFlow.value
        assertNotNull(profile)
        assertEquals("نورة بنت عبدالله القحطاني", profile!!.name)
        assertEquals(true, profile.isAdmin)
        assertEquals(false, UserSession.offlineFlow.value)
        // refreshUser must also have written the "me" offline cache, since parsing that entry back
        // must equal the profile in the flow.
        assertEquals(profile, JsonParsers.parseProfile(JSONObject(OfflineCache.readCache(context, "me")!!)))
    }

    @Test
    fun refusedTokenIsReportedToTheSessionFlow() = runBlocking {
        useToken("not-a-device-token")
        val result = ApiClient.get(context, "/api/mobile/me") as ApiFailure
        assertEquals(401, result.code)
        assertEquals("unauthenticated", result.error)
        // The 401 "unauthenticated" answer records the exact token that was sent as refused.
        assertEquals("not-a-device-token", DeviceTokens.refusedToken.value)
    }

    @Test
    fun serverErrorsAndMissingAnswersAreFailures() = runBlocking {
        useToken(signIn())
        val result = ApiClient.post(context, "/api/mobile/push-token", JSONObject()) as ApiFailure
        assertEquals(422, result.code)
        assertEquals("validation", result.error)
        assertNotNull(result.message)
        // Unlike the 401 above, a 422 validation failure leaves refusedToken untouched.
        assertEquals(null, DeviceTokens.refusedToken.value)
        // Port 1 on localhost should refuse the connection, which await reports as the
        // NetworkError object rather than as an ApiFailure.
        assertSame(NetworkError, ApiClient.await(Request.Builder().url("https://127.0.0.1:1/").build()))
    }

    companion object {
        /**
         * JUnit makes a new instance for each test, so the token lives here to be shared across
         * the run, and resetToken never clears it.
         */
        private var token: String? = null
    }
}
