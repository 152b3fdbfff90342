/*
 * Session work launched as a coroutine block (context, null, kind). Kind 3, the one launched, uploads
 * the saved hotspot login to the server (after a sign-in while an upload is pending or none has
 * succeeded yet).
 */
package account

import android.content.Context
import app.hotspot.HotspotManager
import kotlinx.coroutines.CoroutineScope

class HotspotLoginUpload(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        HotspotManager.loginWithSavedCredentials(context)
    }
}
