/*
 * Checks HotspotAttemptReporter's sign-in attempt records, each a pipe-separated line in the
 * "hotspot_reports" secure string. parseAttempts reads the lines and recentAttempts keeps the
 * newest twenty from the past week. reportAttempts sends them, keeping them when the server can't
 * be reached and deleting them when the server refuses.
 */
package app.hotspot

import android.content.Context
import app.api.ApiClient
import app.util.getSecureString
import app.util.putSecureString
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sign-in attempt reports kept on the device and sent to the accounts server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HotspotAttemptReporterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val day = 24 * 3600 * 1000L
    private val now = System.currentTimeMillis()

    /**
     * The fields are, in order: result, a 64-character field, "14", timestamp in ms, and a flag;
     * the parse assertion below shows how they map onto LoginAttempt.
     */
    private fun line(result: String, at: Long) = "$result|${"a".repeat(64)}|14|$at|1"

    @Test
    fun keepsTheLastTwentyOfThePastWeek() {
        val stored = (listOf(line("failed", now - 8 * day), line("failed", now + day)) +
            (1..25).map { line("connected", now - 6 * day + it) }).joinToString("\n")
        val recent = HotspotAttemptReporter.recentAttempts(HotspotAttemptReporter.parseAttempts(stored), now)
        // Of the 25, the five oldest are dropped, and the newest twenty (6 to 25) are kept oldest
        // first.
        assertEquals((6..25).map { now - 6 * day + it }, recent.map { it.timestampMs })
        // An empty second field reads as null, and a trailing 0 reads as false.
        assertEquals(LoginAttempt(now, "connected", null, "14", false), HotspotAttemptReporter.parseAttempts("connected||14|$now|0").single())
    }

    @Test
    fun keptWhenTheServerIsNotReachedDroppedWhenItRefuses() = runBlocking {
        val stored = (1..3).joinToString("\n") { line("connected", now - it * 1000L) }
        context.putSecureString("hotspot_reports", stored)
        // No answer (the accounts server can't be reached through this proxy): kept for the next try.
        ApiClient.client.connectionPool.evictAll()
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        try {
            HotspotAttemptReporter.reportAttempts(context)
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
        // All three lines are still stored after the unreachable attempt.
        assertEquals(3, HotspotAttemptReporter.parseAttempts(context.getSecureString("hotspot_reports")).size)
        // Refused (no device is signed in, so 401): a 4xx other than 429 drops them.
        HotspotAttemptReporter.reportAttempts(context)
        assertNull(context.getSecureString("hotspot_reports"))
    }
}
