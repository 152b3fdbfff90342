/*
 * The local-wipe steps of logout that are not keyed data: cached files (HTTP and image caches
 * under the cache directory) and the signed-in state kept in memory.
 */
package app.storage

import android.content.Context
import app.api.UserSession

object LocalStateCleaner {
    /** Deletes everything under the app's cache directory, keeping the directory itself. */
    fun clearCachedData(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Forgets the signed-in profile, unread count and status flags held in memory. */
    fun clearCachedState(context: Context) {
        UserSession.clear()
    }
}
