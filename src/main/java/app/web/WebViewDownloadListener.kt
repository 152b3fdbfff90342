/*
 * Hands WebView downloads to the system DownloadManager, but only after LinkValidator accepts the
 * URL. The page's cookies for that URL are copied onto the request, so the download carries the
 * same session as the page. The file goes to the public Downloads folder, under a name guessed
 * from the URL, content disposition and MIME type. A toast tells the user whether the download
 * started or failed.
 */
package app.web

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import app.lock.LinkValidator
import app.lannoren.mobile.R

class WebViewDownloadListener(
    private val webView: WebView,
    private val onDownload: () -> Unit,
) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
    ) {
        // This runs before the URL check, so the callback fires even for downloads that are then
        // refused.
        onDownload()
        val context = webView.context

        if (!LinkValidator.isTrustedUrl(url)) {
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                val cookies = CookieManager.getInstance().getCookie(url)
                if (cookies != null) {
                    addRequestHeader("Cookie", cookies)
                }
                setMimeType(mimeType)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimeType),
                )
            }
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any exception while building or enqueuing the request ends here, and the only result
            // is the failure toast.
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
