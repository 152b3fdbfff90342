/*
 * Coroutine bodies built by three constructors that set kind, meaning target and argument
 * differently per kind. Kind 0 suspends until a lifecycle observer resumes it, and cleans up on
 * exit. Kind 2 checks stored credentials and networks, connects through the portal, and records
 * any error in shared preferences. It then launches kind 3 on the reporter scope, which appends
 * the attempt to the stored report list under a mutex and flushes it. Kind 4 starts the image
 * load's interceptor chain.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.hotspot

import account.Session
import account.HotspotLoginUpload
import android.content.Context
import android.graphics.Bitmap
import android.net.Network
import android.os.Build
import coil.intercept.RealInterceptorChain
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.hotspot.LoginAttempt as HotspotAttempt
import androidx.lifecycle.repeatOnLifecycle
import hotspot.HotspotSync
import hotspot.UserHasher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import coil.ComponentRegistry
import coil.EventListener
import coil.request.ImageRequest
import coil.size.Size
import app.util.getSecureString
import app.util.putSecureString

/**
 * Several coroutine bodies sharing one class; [kind] selects which one runs:
 *  - 0: runs a block while a lifecycle is started
 *  - 1: runs a list of data migrations over the input
 *  - 2: logs in to the hotspot portal
 *  - 3: stores a hotspot attempt and sends the stored reports
 *  - 4: runs an image load through its interceptor chain
 */
class HotspotWorkCoroutine private constructor(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
    private val lifecycle: Lifecycle?,
    private val request: ImageRequest?,
    private val components: ComponentRegistry?,
    private val size: Size?
) : suspend (Any?) -> Any? {

    constructor(
        lifecycle: Lifecycle,
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit
    ) : this(0, scope, block, lifecycle, null, null, null)

    constructor(target: Any?, argument: Any?, kind: Int) :
        this(kind, target, argument, null, null, null, null)

    constructor(
        request: ImageRequest,
        components: ComponentRegistry,
        size: Size,
        eventListener: EventListener,
        placeholder: Bitmap?
    ) : this(4, eventListener, placeholder, null, request, components, size)

    /**
     * The input is used only by kind 1; the other kinds read fields set at construction.
     */
    override suspend fun invoke(input: Any?): Any? = when (kind) {
        0 -> awaitStarted()
        1 -> runMigrations(input)
        2 -> attemptHotspot()
        3 -> recordReports()
        else -> proceed()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun awaitStarted() {
        val lifecycle = lifecycle!!
        // A destroyed lifecycle returns at once, without ever registering an observer.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val launchedJob = Ref.ObjectRef<Job?>()
        var observer: LifecycleObserver? = null
        try {
            // Runs the block each time the lifecycle is started and returns once it is destroyed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, argument as suspend CoroutineScope.() -> Unit)
            /* Library body (lifecycle's private StartStopObserver), replaced by repeatOnLifecycle above.
            // The continuation is handed only to the observer, so this call returns only when it
            // is resumed from there or cancelled.
            suspendCancellableCoroutine<Unit> { continuation ->
                val startEvent = Lifecycle.Event.ON_START
                val stopEvent = Lifecycle.Event.ON_STOP
                val mutex = Mutex()
                val startStopObserver = StartStopObserver(
                    startEvent,
                    launchedJob,
                    target as CoroutineScope,
                    stopEvent,
                    continuation,
                    mutex,
                    argument as suspend CoroutineScope.() -> Unit
                )
                observer = startStopObserver
                lifecycle.addObserver(startStopObserver)
            }
            */
        } finally {
            // The finally block runs on normal return and on cancellation alike, so any job the
            // observer launched is cancelled and the observer detached either way.
            launchedJob.element?.cancel()
            observer?.let { lifecycle.removeObserver(it) }
        }
    }

    private fun runMigrations(startingData: Any?): Any? {
        val migrations = target as List<*>
        for (migration in migrations) {
            // The migrations' type is never instantiated, so any element fails here.
            if (migration != null) throw ClassCastException()
            throw NullPointerException()
        }
        return startingData
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun attemptHotspot(): ConnectResult {
        val context = target as Context
        val network = argument as Network?
        val user = HotspotDns.getUser(context)
        // Both a missing and an empty user or password give NO_CREDENTIALS, before any network is
        // touched.
        val password = context.getSecureString("hotspot_pass")
        if (password == null) {
            return ConnectResult.NO_CREDENTIALS
        }
        if (user == null || user.isEmpty() || password.isEmpty()) {
            return ConnectResult.NO_CREDENTIALS
        }
        // An explicit network is preferred; otherwise another transport is looked up, and if none
        // exists the result is NO_WIFI.
        val wifiNetwork = network
            ?: HotspotDns.findOtherTransport(context, null)
            ?: return ConnectResult.NO_WIFI
        val gateway = HotspotDns.findGatewayAddress(context, wifiNetwork)
            ?: return ConnectResult.NOT_COLLEGE_NETWORK
        // Any exception from creating the client or connecting is folded into FAILED, so the later
        // steps always run.
        val result = try {
            HotspotDns.attemptLogin(HotspotDns.createClient(wifiNetwork), gateway, user, password)
        } catch (e: Exception) {
            ConnectResult.FAILED
        }
        // A connected result clears both stored error keys; any other result stores its enum name
        // and the current time.
        val error = if (result.isConnected()) null else result
        val edit = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        if (error == null) {
            edit.remove("hotspot_error").remove("hotspot_error_at")
        } else {
            edit.putString("hotspot_error", error.name)
                .putLong("hotspot_error_at", System.currentTimeMillis())
        }
        edit.apply()

        val triggeredByNetwork = network != null
        // The switch relies on enum ordinals, not names. Ordinals 1 to 4 yield no report code, so
        // nothing is queued, and an ordinal above 14 throws. For example, ordinal 6 gives
        // "sessions_full".
        val reportCode = when (result.ordinal) {
            0 -> "connected"
            1, 2, 3, 4 -> null
            5 -> "bad_credentials"
            6 -> "sessions_full"
            7 -> "wrong_device"
            8 -> "limit_reached"
            9 -> "network_busy"
            10 -> "server_error"
            11 -> "insecure_portal"
            12 -> "private_mac"
            13 -> "no_answer"
            14 -> "failed"
            else -> throw NoWhenBranchMatchedException()
        }
        if (reportCode != null) {
            val applicationContext = context.applicationContext
            // Reports are only sent while a session exists.
            if (Session.current(applicationContext) != null) {
                // The user hash is cut to 64 characters, and an empty hash is stored as null. The
                // OS release is cut to 8 characters, so "14" stays "14".
                val userHash = UserHasher.hash(user).take(64).ifEmpty { null }
                val osVersion = (Build.VERSION.RELEASE ?: "").take(8)
                val attempt = HotspotAttempt(
                    System.currentTimeMillis(),
                    reportCode,
                    userHash,
                    osVersion,
                    triggeredByNetwork
                )
                // The attempt is stored and sent on the reporter's scope, so this method returns
                // without waiting for it.
                HotspotAttemptReporter.scope.launch(
                    block = HotspotWorkCoroutine(applicationContext, attempt, 3)
                        as suspend CoroutineScope.() -> Unit
                )
            }
        }

        val applicationContext = context.applicationContext
        // Ordinal 0 starts a sync when one is pending or none has yet succeeded. Ordinal 5 only
        // clears the pending flag.
        when (result.ordinal) {
            0 -> {
                val pending = applicationContext.applicationContext
                    .getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getBoolean("hotspot_pending", false)
                if (pending || !applicationContext.applicationContext
                        .getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getBoolean("hotspot_synced", false)
                ) {
                    HotspotSync.scope.launch(
                        block = HotspotLoginUpload(applicationContext, null, 3)
                            as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            5 -> applicationContext.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean("hotspot_pending", false).apply()
        }
        return result
    }

    private suspend fun recordReports() {
        val context = target as Context
        val attempt = argument as HotspotAttempt
        // The lock serialises the read-append-write of the stored list, so two concurrent attempts
        // cannot overwrite each other. Before the list is written back, it is filtered through
        // recentAttempts against the current time.
        HotspotAttemptReporter.mutex.withLock {
            val reports = context.getSecureString("hotspot_reports")
            context.putSecureString(
                "hotspot_reports",
                HotspotAttemptReporter.recentAttempts(
                    HotspotAttemptReporter.parseAttempts(reports) + attempt,
                    System.currentTimeMillis()
                ).joinToString(separator = "\n", transform = ReplyFormatter.ATTEMPT_LINE as (HotspotAttempt) -> CharSequence)
            )
        }
        // Flushing happens after the lock is released, so storing new attempts is not blocked
        // while reports are sent.
        HotspotAttemptReporter.reportAttempts(context)
    }

    private suspend fun proceed(): Any? {
        val request = request!!
        // Index 0 starts the chain at its first interceptor, with the same request given as both
        // initial and current request. The last flag is true only when a placeholder bitmap was
        // supplied.
        val chain = RealInterceptorChain(
            request,
            components!!.interceptors,
            0,
            request,
            size!!,
            target as EventListener,
            (argument as Bitmap?) != null
        )
        return chain.proceed(request)
    }
}
