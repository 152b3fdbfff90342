/*
 * Sends hotspot login attempts saved on the device to the server and keeps only those that must be
 * retried. Attempts live in one secure string, one pipe-separated line each. reportAttempts parses
 * them, keeps at most the last 20 stored from the past week and posts them as JSON. It then
 * rewrites or clears the stored string according to the response. A mutex makes each read, send
 * and write cycle run alone, so overlapping calls cannot interleave their storage updates.
 */
package app.hotspot

import android.content.Context
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.hotspot.LoginAttempt as HotspotAttempt
import app.util.getSecureString
import app.util.putSecureString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object HotspotAttemptReporter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mutex = Mutex()

    fun parseAttempts(raw: String?): ArrayList<HotspotAttempt> {
        val lines = (raw ?: "").lines()
        val attempts = ArrayList<HotspotAttempt>()
        for (line in lines) {
            val parts = line.split('|')
            var parsed: HotspotAttempt? = null
            // Lines without exactly five fields, or with a non-numeric timestamp, are skipped;
            // this includes the single empty line produced by null input. An empty username field
            // becomes null.
            if (parts.size == 5) {
                val t = parts[3].toLongOrNull()
                if (t != null) {
                    parsed = HotspotAttempt(t, parts[0], if (parts[1].isNotEmpty()) parts[1] else null, parts[2], parts[4] == "1")
                }
            }
            if (parsed != null) attempts.add(parsed)
        }
        return attempts
    }

    fun recentAttempts(attempts: List<HotspotAttempt>, nowMs: Long): List<HotspotAttempt> {
        val pastWeek = ArrayList<HotspotAttempt>()
        for (attempt in attempts) {
            // Keeps entries from 0 to 604800000 ms old, which is seven days inclusive; timestamps
            // in the future give a negative age and are dropped.
            if (0L <= (nowMs - attempt.timestampMs) && (nowMs - attempt.timestampMs) < 604800001L) pastWeek.add(attempt)
        }
        // The last 20 in stored order are kept: with 25 recent entries, indices 5 to 24 remain.
        return if (20 >= pastWeek.size) pastWeek.toList() else ArrayList<HotspotAttempt>(20).also { dest -> for (idx in pastWeek.size - 20 until pastWeek.size) dest.add(pastWeek[idx]) }
    }

    suspend fun reportAttempts(context: Context) {
        mutex.lock()
        try {
            val attempts = recentAttempts(parseAttempts(context.getSecureString("hotspot_reports")), System.currentTimeMillis())
            if (attempts.isEmpty()) {
                // With nothing recent to send, old or unparseable entries are cleared from
                // storage.
                context.putSecureString("hotspot_reports", null)
                return
            }
            val jsonAttempts = JSONArray()
            for (attempt in attempts) {
                val json = JSONObject()
                json.put("result", attempt.result)
                if (attempt.username != null) json.put("username", attempt.username)
                // The device field is sent as "android" only when it looks like a version such as
                // 13, 8.1 or 12.0.1.
                if (Pattern.compile("[0-9]{1,2}(\\.[0-9]{1,2}){0,2}").matcher(attempt.device).matches()) {
                    json.put("android", attempt.device)
                }
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                json.put("attempted_at", sdf.format(Date(attempt.timestampMs)))
                json.put("auto", attempt.auto)
                jsonAttempts.put(json)
            }
            val payload = JSONObject().put("attempts", jsonAttempts)
            val result = ApiClient.post(context, "/api/mobile/hotspot-attempts", payload)
            // Attempts are kept for a later retry on network failures and on 429 or 5xx responses
            val remaining = when (result) {
                is ApiSuccess -> null
                is ApiFailure -> if (result.code != 429 && result.code < 500) null else attempts
                else -> attempts
            }
            // Stored one attempt per line, in the form read by parseAttempts
            context.putSecureString(
                "hotspot_reports",
                remaining?.joinToString("\n") { "${it.result}|${it.username ?: ""}|${it.device}|${it.timestampMs}|${if (it.auto) "1" else "0"}" },
            )
        } finally {
            // Unlocking in finally means an exception from the post or a storage call cannot leave
            // later calls blocked.
            mutex.unlock()
        }
    }
}
