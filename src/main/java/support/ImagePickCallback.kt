/*
 * The report screen's photo picker result: a picked image is read and shrunk to JPEG bytes off the
 * main thread (SuspendWork kind 6), then added to the attached images and the thumbnails are redrawn. No
 * pick, or an image that can't be read, changes nothing.
 */
package support

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.mobile.ui.SuspendWork
import app.lannoren.mobile.ui.ReportActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagePickCallback(private val kind: Int, private val activity: ReportActivity) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val uri = result ?: return
        activity.lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            val read = SuspendWork(activity, uri, null, kind) as suspend CoroutineScope.() -> Any?
            val bytes = withContext(Dispatchers.IO, read) as ByteArray? ?: return@launch
            activity.imageBytes.add(bytes)
            activity.refreshImageThumbs()
        }
    }
}
