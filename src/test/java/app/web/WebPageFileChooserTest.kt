/*
 * Checks that WebPageActivity's chrome client answers a page's file input by opening the system
 * chooser, and that it hands the picker's result back to the page. The test launches the activity
 * with a stored token and a URL extra, then takes the WebView's WebChromeClient from its
 * Robolectric shadow. It runs three rounds in turn: a picked file, a cancel, and a picked file
 * again. Each round opens the chooser with fixed FileChooserParams, delivers a result to the
 * intent that was started, and checks that the ValueCallback received exactly one answer.
 */
package app.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import app.lannoren.mobile.ui.WebPageActivity
import app.util.putSecureString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's file input opens the chooser, and the picker's answer (a file or a cancel) reaches the page. */
@RunWith(RobolectricTestRunner::class)
class WebPageFileChooserTest {
    /**
     * Fixed parameters for a single-file image input. createIntent supplies the GET_CONTENT intent
     * that the chooser is expected to wrap.
     */
    private val params = object : FileChooserParams() {
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
    }

    @Test
    fun chosenFileOrCancelReachesThePageAndTheNextInputStillWorks() {
        // The token is stored before the activity is built, because setup runs the activity's
        // whole start-up path.
        RuntimeEnvironment.getApplication().putSecureString("device_token", "a".repeat(64))
        val intent = Intent(RuntimeEnvironment.getApplication(), WebPageActivity::class.java)
            .putExtra("url", "https://sample-clinic.example/guides")
        val activity = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        val webView = activity.controller.webView
        val chrome = shadowOf(webView).webChromeClient
        val photo = Uri.parse("content://media/external/images/media/7")

        // Each input answers once: the picked file's URI, then null for a cancel, then a file again.
        for ((code, data) in listOf(Activity.RESULT_OK to Intent().setData(photo), Activity.RESULT_CANCELED to null,
                Activity.RESULT_OK to Intent().setData(photo))) {
            val answers = mutableListOf<Array<Uri>?>()
            // Returning true means, by the WebChromeClient contract, that the client takes the
            // request and will call the callback itself.
            assertTrue(chrome.onShowFileChooser(webView, ValueCallback { answers += it }, params))
            // nextStartedActivityForResult removes the started intent from the shadow's queue, so
            // each round reads only its own chooser.
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
            // receiveResult hands the result to the activity as if the chooser had returned. A
            // cancel passes null data.
            shadowOf(activity).receiveResult(chooser, code, data)
            // Exactly one answer is expected each round. The third round shows that after a
            // cancel, a new input still gets its answer.
            assertEquals(1, answers.size)
            if (data == null) assertNull(answers[0]) else assertEquals(listOf(photo), answers[0]!!.toList())
        }
    }
}
