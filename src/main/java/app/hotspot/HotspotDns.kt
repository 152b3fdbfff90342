/*
 * Logs the device into a Wi-Fi hotspot's captive portal and keeps watching Wi-Fi networks so the
 * login can run again. HotspotDns answers lookups only for portal hosts, and createClient builds
 * an OkHttp client bound to one Network with that resolver and no automatic redirects.
 * attemptLogin follows redirects by hand, reads the login page, sends a hashed-password form and
 * maps the reply to a ConnectResult through classifyError. handleNetwork runs once per network
 * handle and posts a notification for failures the user must act on. watchNetwork and
 * unregisterCallbacks share the "hotspot_code" counter and a grid of PendingIntent request codes,
 * so only the latest callback stays registered.
 */
package app.hotspot

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DnsResolver
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.CancellationSignal
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.hotspot.LoginError.*
import app.lannoren.mobile.R
import app.lannoren.mobile.ui.PrivateMacActivity
import app.lannoren.mobile.ui.WifiActivity
import app.lannoren.mobile.wifi.HotspotReceiver
import app.util.getSecureString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

class HotspotDns : Dns {
    /**
     * Matches the host case-insensitively against PortalDetector.portalHosts and returns
     * ROUTER_ADDRESS under the same host name. Any other host fails with UnknownHostException, so
     * a client using this resolver can only reach the portal router.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return if (hostname.lowercase(Locale.ROOT) in PortalDetector.portalHosts) {
            listOf(InetAddress.getByAddress(hostname, ROUTER_ADDRESS))
        } else {
            throw UnknownHostException("not the hotspot router: $hostname")
        }
    }

    /**
     * Resolves a host on one specific Network and returns only IPv4 addresses as strings. The
     * result is an empty list on timeout, on a resolver error or on any exception, so callers only
     * need to test membership.
     */
    suspend fun lookupAddresses(forNetwork: Network, hostname: String): List<String> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The 4000 ms limit yields null when it expires, and the return below turns that into
            // an empty list.
            val found = withTimeoutOrNull(4000) {
                suspendCancellableCoroutine<List<String>> { continuation ->
                    val callback = object : DnsResolver.Callback<List<InetAddress>> {
                        // The rcode is ignored. A null hostAddress becomes an empty string, which
                        // never matches an address a caller looks for.
                        override fun onAnswer(answer: List<InetAddress>, rcode: Int) {
                            continuation.resume(
                                answer.filterIsInstance<Inet4Address>().map { it.hostAddress ?: "" }
                            )
                        }

                        // Resuming with an empty list instead of throwing keeps the coroutine from
                        // hanging or failing on a DNS error.
                        override fun onError(error: DnsResolver.DnsException) {
                            continuation.resume(emptyList())
                        }
                    }
                    val resolver = DnsResolver.getInstance()
                    val cancellation = CancellationSignal()
                    // When the timeout cancels the coroutine, this also cancels the in-flight
                    // platform query so its callback does not fire later.
                    continuation.invokeOnCancellation { cancellation.cancel() }
                    // FLAG_NO_CACHE_LOOKUP skips cached answers, so a lookup made right after
                    // joining the network reflects that network's own resolver.
                    resolver.query(
                        forNetwork, hostname, DnsResolver.FLAG_NO_CACHE_LOOKUP,
                        Dispatchers.Default.asExecutor(), cancellation, callback
                    )
                }
            }
            return found ?: emptyList()
        } else {
            return try {
                // Before Android Q there is no DnsResolver, so the blocking per-network lookup is
                // used. Any Throwable from it is turned into an empty list.
                val results = forNetwork.getAllByName(hostname)
                val ipv4Results = results.filter { it is Inet4Address }
                ipv4Results.map { it.hostAddress ?: "" }
            } catch (error: Throwable) {
                emptyList()
            }
        }
    }

    /**
     * Handles one newly matched network at most once. A network whose handle equals the stored
     * "hotspot_last_net" value only re-arms the watcher. Otherwise the handle is stored first, so
     * a repeated callback for the same network does not trigger a second login.
     */
    suspend fun handleNetwork(appContext: Context, network: Network) {
        val networkId = network.networkHandle
        val preferences = appContext.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        if (preferences.getLong("hotspot_last_net", 0) == networkId) {
            watchNetwork(appContext, HotspotTrigger.REARM)
            return
        }
        preferences.edit().putLong("hotspot_last_net", networkId).apply()
        // The portal login does blocking network I/O, so it runs on the IO dispatcher.
        val outcome = withContext(Dispatchers.IO) { logInToPortal(appContext, network) }
        when (outcome) {
            // Only these outcomes need the user to act, so only they produce a notification. Every
            // other outcome falls through silently.
            ConnectResult.BAD_CREDENTIALS,
                ConnectResult.SESSIONS_FULL,
                ConnectResult.WRONG_DEVICE,
                ConnectResult.LIMIT_REACHED,
                ConnectResult.INSECURE_PORTAL,
                ConnectResult.PRIVATE_MAC -> {
                val notificationManager = NotificationManagerCompat.from(appContext)
                if (notificationManager.areNotificationsEnabled()) {
                    // Creating a channel that already exists with the same id has no effect, so
                    // calling this on every failure is harmless.
                    appContext.getSystemService(NotificationManager::class.java)
                        ?.createNotificationChannel(
                            NotificationChannel(
                                "wifi",
                                appContext.getString(R.string.wifi_channel),
                                NotificationManager.IMPORTANCE_DEFAULT
                            )
                        )
                    // A randomized-MAC failure opens PrivateMacActivity. Every other failure opens
                    // WifiActivity.
                    val target = if (outcome == ConnectResult.PRIVATE_MAC) {
                        PrivateMacActivity::class.java
                    } else {
                        WifiActivity::class.java
                    }
                    val contentIntent = PendingIntent.getActivity(
                        appContext, 0,
                        Intent(appContext, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // The when must cover every ConnectResult to compile, although only the six
                    // failure cases above can reach it.
                    val messageRes = when (outcome) {
                        ConnectResult.CONNECTED -> R.string.wifi_connected
                        ConnectResult.ALREADY_CONNECTED -> R.string.wifi_already
                        ConnectResult.NO_WIFI -> R.string.wifi_no_wifi
                        ConnectResult.NOT_COLLEGE_NETWORK -> R.string.wifi_not_college
                        ConnectResult.NO_CREDENTIALS -> R.string.wifi_no_credentials
                        ConnectResult.BAD_CREDENTIALS -> R.string.wifi_bad_credentials
                        ConnectResult.SESSIONS_FULL -> R.string.wifi_sessions_full
                        ConnectResult.WRONG_DEVICE -> R.string.wifi_wrong_device
                        ConnectResult.LIMIT_REACHED -> R.string.wifi_limit
                        ConnectResult.NETWORK_BUSY -> R.string.wifi_network_busy
                        ConnectResult.SERVER_ERROR -> R.string.wifi_server
                        ConnectResult.INSECURE_PORTAL -> R.string.wifi_insecure
                        ConnectResult.PRIVATE_MAC -> R.string.wifi_private_mac
                        ConnectResult.NO_ANSWER -> R.string.wifi_no_answer
                        ConnectResult.FAILED -> R.string.wifi_failed
                    }
                    val notification = NotificationCompat.Builder(appContext, "wifi")
                        .setSmallIcon(R.drawable.ic_stat_logo)
                        .setContentTitle(appContext.getString(R.string.wifi_auto_failed_title))
                        .setContentText(appContext.getString(messageRes))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build()
                    try {
                        // The fixed id makes each new failure replace the previous notification
                        // instead of stacking.
                        notificationManager.notify(7301, notification)
                    } catch (error: SecurityException) {
                        // Notification permission not granted
                    }
                }
            }
            else -> { }
        }
        // Reporting connectivity as good asks the system to revalidate the network after a
        // successful portal login.
        if (outcome.isConnected) {
            appContext.getSystemService(ConnectivityManager::class.java)
                ?.reportNetworkConnectivity(network, true)
        }
        // Re-arms the watcher with REARM after every attempt, whatever the outcome.
        watchNetwork(appContext, HotspotTrigger.REARM)
    }

    companion object {
        val ROUTER_HOST: String = PortalDetector.routerHost
        val ROUTER_ADDRESS: ByteArray = InetAddress.getByName(ROUTER_HOST).address
        val INSTANCE = HotspotDns()
        val FALLBACK_INSTANCE = HotspotDns()

        // Upper bound for how much of a portal page is read
        private const val MAX_PAGE_BYTES = 262144L

        // Pending intent slots kept per trigger
        private const val CALLBACKS_PER_ACTION = 8

        /**
         * Follows at most four redirects by hand. It returns the final URL and its body when a
         * response is not a redirect, or the URL reached so far with an empty body when a redirect
         * has no Location header or points somewhere PortalDetector.isPortalUri rejects. A fourth
         * redirect in a row returns null.
         */
        fun followRedirects(client: OkHttpClient, firstUrl: String): Pair<String, String>? {
            var currentUrl = firstUrl
            repeat(4) {
                val request = Request.Builder().url(currentUrl).get().build()
                val redirectTarget = client.newCall(request).execute().use { response ->
                    if (!response.isRedirect) {
                        // The non-local return leaves both use and repeat, and use still closes
                        // the response on the way out.
                        return Pair(currentUrl, response.readBody())
                    }
                    val location = response.header("Location")
                        ?: return Pair(currentUrl, "")
                    // A relative Location such as "/login?x=1" is resolved against the current
                    // URL. A malformed URI becomes null through runCatching and ends the walk.
                    val resolved = runCatching { URI(currentUrl).resolve(location) }
                        .getOrNull()
                    resolved?.takeIf { PortalDetector.isPortalUri(it) }?.toString()
                        ?: return Pair(currentUrl, "")
                }
                currentUrl = redirectTarget
            }
            return null
        }

        /**
         * Buffers up to MAX_PAGE_BYTES from the body and decodes a copy of that buffer, so a very
         * large or endless page cannot exhaust memory. The decoded text is also cut to that many
         * characters.
         */
        fun Response.readBody(): String {
            val reader = body ?: return ""
            reader.source().run {
                // The return value of request is ignored. A short body just leaves fewer bytes in
                // the buffer.
                request(MAX_PAGE_BYTES)
                // clone reads a copy of the buffered bytes and leaves the source itself
                // unconsumed.
                return buffer.clone().readUtf8().take(MAX_PAGE_BYTES.toInt())
            }
        }

        /**
         * Every socket goes through the given network's socket factory, so traffic uses the
         * hotspot even when another network is the default. Redirects are off so followRedirects
         * can check each hop, and retries are off so one failed attempt surfaces as an
         * IOException.
         */
        fun createClient(forNetwork: Network): OkHttpClient {
            return OkHttpClient.Builder()
                .socketFactory(forNetwork.socketFactory)
                .dns(HotspotDns())
                .followRedirects(false)
                .followSslRedirects(false)
                .retryOnConnectionFailure(false)
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Returns NO_ANSWER if the login page cannot be fetched at all and FAILED if the redirect
         * walk gives up. A plain password form yields INSECURE_PORTAL, and a page with no form
         * yields ALREADY_CONNECTED. Only a Login page gets a login attempt.
         */
        fun attemptLogin(
            client: OkHttpClient,
            routerAddress: String,
            username: String,
            password: String
        ): ConnectResult {
            val loginPage = try {
                followRedirects(client, "http://$routerAddress/login")
            } catch (error: IOException) {
                return ConnectResult.NO_ANSWER
            } ?: return ConnectResult.FAILED
            val loginPageUrl = loginPage.first
            val loginPageHtml = loginPage.second
            val portalKind = PortalDetector.detectPortal(loginPageHtml, loginPageUrl)
            if (portalKind is Login) {
                val loginForm = portalKind.form
                // Takes the first capture group of PortalDetector.macPattern as the client's MAC.
                // The check below looks at its second hex digit: for "DA:12:…" that is 'A', so the
                // attempt stops with PRIVATE_MAC before any credentials are sent.
                val hotspotMac = PortalDetector.macPattern.find(loginPageHtml)
                    ?.groupValues?.get(1)?.uppercase(Locale.ROOT)
                // A locally administered (randomized) MAC address
                if (hotspotMac != null && hotspotMac.length >= 2 &&
                    hotspotMac[1].uppercaseChar() in "26AE") {
                    return ConnectResult.PRIVATE_MAC
                }
                // An action that OkHttp cannot parse as an HTTP URL ends the attempt as FAILED.
                val formUrl = loginForm.action.toHttpUrlOrNull()
                if (formUrl == null) return ConnectResult.FAILED
                val submitUrl = formUrl.newBuilder()
                    .addQueryParameter("target", "xml")
                    .build()
                // CHAP response: MD5 over id, password and challenge, as lowercase hex
                val digest = MessageDigest.getInstance("MD5")
                // The order id, password, challenge must match what the portal computes, or every
                // login reads as bad credentials.
                digest.update(loginForm.chapId)
                digest.update(password.toByteArray(Charsets.UTF_8))
                digest.update(loginForm.challenge)
                // Each byte becomes two lowercase hex digits, so a 16-byte digest gives a
                // 32-character string.
                val passwordHash = digest.digest().joinToString("") { "%02x".format(it) }
                val formBody = FormBody.Builder().apply {
                    add("username", username)
                    add("password", passwordHash)
                    add("dst", "")
                    add("popup", "false")
                }.build()
                val request = Request.Builder().url(submitUrl).post(formBody).build()
                val responseText = client.newCall(request).execute().use { it.readBody() }
                val parsedReply = PortalDetector.parseAuthReply(responseText)
                if (parsedReply != null) {
                    // Only reply code 50 counts as success. Any other code is classified from its
                    // messages joined with spaces.
                    return if (parsedReply.code == 50) {
                        ConnectResult.CONNECTED
                    } else {
                        classifyError(parsedReply.messages.joinToString(" "))
                    }
                }
                // When the reply cannot be parsed, the returned page is checked again: a form
                // still present means the login was refused, and a page without a form counts as
                // success.
                val afterKind = PortalDetector.detectPortal(responseText, submitUrl.toString())
                if (afterKind is Login || afterKind == PageResult.passwordForm) {
                    return classifyError(responseText)
                }
                if (afterKind == PageResult.noForm) return ConnectResult.CONNECTED
                throw NoWhenBranchMatchedException()
            }
            if (portalKind == PageResult.passwordForm) return ConnectResult.INSECURE_PORTAL
            if (portalKind == PageResult.noForm) return ConnectResult.ALREADY_CONNECTED
            throw NoWhenBranchMatchedException()
        }

        /**
         * Lowercases the text and maps it to a ConnectResult. Structured error keys are checked
         * first and free-text phrases after, and the first match wins. For example, "License
         * session limit reached" matches "session limit reached" under NETWORK_BUSY before the
         * later limit rule could give LIMIT_REACHED. Text that matches nothing gives FAILED.
         */
        fun classifyError(message: String): ConnectResult {
            val lowercaseMessage = message.lowercase(Locale.ROOT)
            val error = when {
                PortalDetector.hasDataError(lowercaseMessage, "user-session-limit") -> SESSIONS_FULL
                PortalDetector.hasDataError(lowercaseMessage, "invalid-mac", "wrong-mac-username") -> WRONG_DEVICE
                PortalDetector.hasDataError(lowercaseMessage, "invalid-username") -> BAD_CREDENTIALS
                PortalDetector.hasDataError(lowercaseMessage, "uptime-limit", "traffic-limit") -> LIMIT_REACHED
                PortalDetector.hasDataError(
                    lowercaseMessage,
                    "ippool-empty", "license-session-limit", "shutting-down",
                    "internal-error", "config-error"
                ) -> NETWORK_BUSY
                PortalDetector.hasDataError(lowercaseMessage, "radius-timeout", "auth-in-progress") -> SERVER
                lowercaseMessage.contains("no more sessions") -> SESSIONS_FULL
                lowercaseMessage.contains("this mac address") ||
                    lowercaseMessage.contains("from this mac") -> WRONG_DEVICE
                lowercaseMessage.contains("invalid username or password") ||
                    lowercaseMessage.contains("invalid password") ||
                    lowercaseMessage.contains("user not found") ||
                    lowercaseMessage.contains("invalid username") -> BAD_CREDENTIALS
                lowercaseMessage.contains("cannot assign ip") ||
                    lowercaseMessage.contains("no more free addresses") ||
                    lowercaseMessage.contains("session limit reached") ||
                    lowercaseMessage.contains("shutting down") ||
                    lowercaseMessage.contains("internal error") ||
                    lowercaseMessage.contains("configuration error") -> NETWORK_BUSY
                // Requires "limit" together with "uptime", "traffic" or "reached", so a bare
                // "limit" in other text does not count.
                lowercaseMessage.contains("limit") &&
                    (lowercaseMessage.contains("uptime") ||
                        lowercaseMessage.contains("traffic") ||
                        lowercaseMessage.contains("reached")) -> LIMIT_REACHED
                lowercaseMessage.contains("radius") ||
                    lowercaseMessage.contains("not responding") ||
                    lowercaseMessage.contains("already authorizing") -> SERVER
                else -> UNKNOWN
            }
            // Translates the LoginError value into the ConnectResult that callers use. UNKNOWN
            // becomes FAILED.
            return when (error) {
                BAD_CREDENTIALS -> ConnectResult.BAD_CREDENTIALS
                SESSIONS_FULL -> ConnectResult.SESSIONS_FULL
                WRONG_DEVICE -> ConnectResult.WRONG_DEVICE
                LIMIT_REACHED -> ConnectResult.LIMIT_REACHED
                NETWORK_BUSY -> ConnectResult.NETWORK_BUSY
                SERVER -> ConnectResult.SERVER_ERROR
                UNKNOWN -> ConnectResult.FAILED
            }
        }

        @JvmStatic
        fun getUser(context: Context): String? {
            return context.getSecureString("hotspot_user")
        }

        /**
         * Both the stored user and password must be non-null and non-empty.
         */
        @JvmStatic
        fun hasCredentials(context: Context): Boolean {
            return !getUser(context).isNullOrEmpty() &&
                !context.getSecureString("hotspot_pass").isNullOrEmpty()
        }

        /**
         * Returns the host name "u.net" when it resolves on this network to the router address.
         * Otherwise it returns the address literal only if that address is the gateway of one of
         * the network's default routes. It returns null when neither holds or the service is
         * unavailable.
         */
        suspend fun findGatewayAddress(appContext: Context, network: Network): String? {
            if (ROUTER_HOST in INSTANCE.lookupAddresses(network, "u.net"))
                return "u.net"
            val connectivity =
                appContext.getSystemService(ConnectivityManager::class.java) ?: return null
            val addresses = connectivity.getLinkProperties(network)?.routes
                ?.filter { it.isDefaultRoute }
                ?.mapNotNull { it.gateway?.hostAddress }
                .orEmpty()
            return ROUTER_HOST.takeIf { it in addresses }
        }

        /**
         * Replaces whatever watcher was registered with one PendingIntent callback for Wi-Fi
         * networks. CAPTIVE waits for the captive-portal capability and every other trigger waits
         * for validation.
         */
        fun watchNetwork(appContext: Context, trigger: HotspotTrigger) {
            val connectivity =
                appContext.getSystemService(ConnectivityManager::class.java) ?: return
            unregisterCallbacks(appContext)
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(
                    if (trigger == HotspotTrigger.CAPTIVE) {
                        NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL
                    } else {
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED
                    }
                )
                .build()
            val preferences = appContext.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            // The counter wraps at 16 bits, so a stored 65535 becomes 0. commit writes it
            // synchronously, so the next call reads the new value.
            val nextCode = (preferences.getInt("hotspot_code", 0) + 1) and 0xFFFF
            appContext.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("hotspot_code", nextCode).commit()
            // The slot rotates through 0 to 7: a stored 9 becomes 10 and lands in slot 2. Each
            // registration therefore gets a different request code from the one just unregistered.
            val slot = nextCode % CALLBACKS_PER_ACTION
            // Any failure here, including a null intent or a registration error, is swallowed,
            // which leaves no watcher registered.
            runCatching {
                val pendingIntent = buildPendingIntent(appContext, trigger, slot, canCreate = true)
                connectivity.registerNetworkCallback(request, pendingIntent!!)
            }
        }

        /**
         * Visits every trigger and slot, which is every request code watchNetwork can use.
         * FLAG_NO_CREATE only finds intents that already exist, so missing slots are skipped.
         */
        fun unregisterCallbacks(appContext: Context) {
            val connectivity =
                appContext.getSystemService(ConnectivityManager::class.java) ?: return
            for (trigger in HotspotTrigger.entries) {
                repeat(CALLBACKS_PER_ACTION) { slot ->
                    buildPendingIntent(appContext, trigger, slot, canCreate = false)?.let {
                        runCatching { connectivity.unregisterNetworkCallback(it) }
                        // Cancelling the intent after unregistering stops the stale intent from
                        // being reused.
                        it.cancel()
                    }
                }
            }
        }

        /**
         * Each trigger gets its own block of CALLBACKS_PER_ACTION request codes, so trigger
         * ordinal 1 with slot 3 gives 11. The slot must stay below CALLBACKS_PER_ACTION or two
         * triggers would share a code.
         */
        fun buildPendingIntent(
            appContext: Context,
            trigger: HotspotTrigger,
            slot: Int,
            canCreate: Boolean
        ): PendingIntent? {
            val intent = Intent(appContext, HotspotReceiver::class.java).setAction(trigger.action)
            val flags = when {
                canCreate -> PendingIntent.FLAG_UPDATE_CURRENT
                else -> PendingIntent.FLAG_NO_CREATE
            } or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            }
            return PendingIntent.getBroadcast(
                appContext, trigger.ordinal * CALLBACKS_PER_ACTION + slot, intent, flags
            )
        }

        /**
         * Arms the CAPTIVE watcher only when the "hotspot_auto" setting is on and both stored
         * credentials are non-empty. In every other case all callbacks are removed.
         */
        @JvmStatic
        fun reconnectIfEnabled(context: Context) {
            val appContext = context.applicationContext
            val preferences = appContext.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            if (preferences.getBoolean("hotspot_auto", false) &&
                !appContext.getSecureString("hotspot_user").isNullOrEmpty() &&
                !appContext.getSecureString("hotspot_pass").isNullOrEmpty()) {
                watchNetwork(appContext, HotspotTrigger.CAPTIVE)
            } else {
                unregisterCallbacks(appContext)
            }
        }

        /**
         * Returns the first network other than exclude that has the Wi-Fi transport, or null when
         * there is none or the service is unavailable.
         */
        fun findOtherTransport(appContext: Context, exclude: Network?): Network? {
            val connectivity =
                appContext.getSystemService(ConnectivityManager::class.java) ?: return null
            return connectivity.allNetworks.firstOrNull { candidate ->
                candidate != exclude && connectivity.getNetworkCapabilities(candidate)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            }
        }
    }
}
