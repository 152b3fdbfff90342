// Waits for WebPageActivity, WebPageController and PageWebViewClient; move to src/test/java/ when they build.
package app.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import app.lannoren.mobile.ui.WebPageActivity
import app.util.putSecureString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app web page keeps the app's own links in place and sends others to the browser. */
@RunWith(RobolectricTestRunner::class)
class WebPageLinkPolicyTest {
    /**
     * Builds a main-frame GET request with a user gesture and no redirect, so the client sees an
     * ordinary link tap. Only the URL changes between the checks.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun trustedLinksLoadInPlaceOthersOpenTheBrowser() {
        // The token is stored before the activity is built, because setup runs the activity's
        // whole start-up path.
        RuntimeEnvironment.getApplication().putSecureString("device_token", "a".repeat(64))
        val intent = Intent(RuntimeEnvironment.getApplication(), WebPageActivity::class.java)
            .putExtra("url", "https://sample-clinic.example/guides")
        val activity = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        val webView = activity.controller.webView
        // This is the WebViewClient the activity installed on its WebView, read through the
        // Robolectric shadow.
        val client = shadowOf(webView).webViewClient

        // A link on the accounts host returns false, so the WebView loads it in place and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://accounts.sample-clinic.example/profile")))
        assertNull(shadowOf(activity).nextStartedActivity)

        // A link to another host returns true, and the activity starts a VIEW intent that carries
        // the same URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/page")))
        // nextStartedActivity removes the intent from the shadow's queue, so this browser intent
        // cannot show up in the check below.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/page", browser.dataString)

        // A scheme that is neither web nor the app's is refused without opening anything.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("javascript:alert(1)")))
        // The javascript: request is taken by the client (true) and opens nothing, so the queue is
        // still empty here.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
