/*
 * Collects standalone helpers for HTTP status-line and header parsing, AES-GCM string encryption
 * backed by the Android keystore and private shared preferences, drawable and theme-color
 * utilities, WebView setup, and intent building for the notification detail screen. The
 * secure-string helpers form one chain. putSecureString calls encryptString, which gets its key
 * from getOrCreateSecretKey and puts the IV in front of the ciphertext. getSecureString
 * base64-decodes the stored value and calls decryptString, which reads that 12-byte IV prefix
 * back. headersOf trims every entry and then checks each name/value pair with checkHeaderName and
 * checkHeaderValue. The mutable top-level fields cache the reflective trace lookup that
 * isTraceEnabled uses.
 */
@file:JvmName("AppHelpers")

package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Trace
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import app.api.AppNotification
import app.lock.LinkValidator

import app.web.ConsumeLongClick
import app.web.TrustedAuthority
import app.web.UrlTarget
import app.web.Variant
import app.web.WebViewDownloadListener

import com.google.android.material.resources.MaterialAttributes

import kotlinx.coroutines.suspendCancellableCoroutine

import nav.ActivityLauncher

import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.internal.format
import okhttp3.internal.http.StatusLine
import okhttp3.internal.isSensitiveHeader

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.ProtocolException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.coroutines.resume

@Volatile
@JvmField
var sharedInstance: Any? = null

/**
 * Holds the value of Trace.TRACE_TAG_APP once isTraceEnabled has read it by reflection; stays 0
 * until then.
 */
@JvmField
var traceTagApp: Long = 0

/**
 * Cached reflective handle for Trace.isTagEnabled; once it is non-null, isTraceEnabled skips
 * Trace.isEnabled and invokes this instead.
 */
@JvmField
var isTagEnabledMethod: Method? = null

fun Activity.startNotificationDetail(notification: AppNotification) {
    // Every notification field becomes an intent extra through createNotificationIntent, and
    // ActivityLauncher.launch starts the detail screen with the app's page transition.
    ActivityLauncher.launch(
        this,
        createNotificationIntent(
            this,
            notification.title,
            notification.body,
            notification.senderName,
            notification.createdAt,
            notification.sourceApp,
            notification.type,
            notification.actionUrl,
            notification.recipientId,
            notification.isUnread
        )
    )
}

fun openInBrowser(context: Context, uri: Uri) {
    // Only URIs that pass isSafeScheme reach a browser; any exception from startActivity, such as
    // no app handling the view intent, is swallowed, so the call quietly does nothing.
    if (!LinkValidator.isSafeScheme(uri)) return
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE))
    } catch (_: Exception) {}
}

/**
 * Splits a line such as "HTTP/1.1 404 Not Found" into protocol, three-digit code and message;
 * every malformed shape throws ProtocolException.
 */
fun parseStatusLine(statusLine: String): StatusLine {
    val codeStart: Int
    val protocol: Protocol
    if (statusLine.startsWith("HTTP/1.")) {
        // Index 8 must be the space after "HTTP/1.x", so the line needs at least 9 characters.
        if (statusLine.length < 9 || statusLine[8] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // For "HTTP/1.1 200 OK", index 7 is '1', which gives HTTP_1_1, and the code digits start
        // at index 9.
        val httpMinorVersion = statusLine[7] - '0'
        codeStart = 9
        protocol = when (httpMinorVersion) {
            0 -> Protocol.HTTP_1_0
            1 -> Protocol.HTTP_1_1
            else -> throw ProtocolException("Unexpected status line: $statusLine")
        }
    } else if (statusLine.startsWith("ICY ")) {
        // A line such as "ICY 200 OK" is treated as HTTP/1.0, with the code right after the
        // 4-character prefix.
        protocol = Protocol.HTTP_1_0
        codeStart = 4
    } else {
        throw ProtocolException("Unexpected status line: $statusLine")
    }

    if (statusLine.length < codeStart + 3) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }
    val code = try {
        statusLine.substring(codeStart, codeStart + 3).toInt()
    } catch (_: NumberFormatException) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }

    var message = ""
    // A line of exactly codeStart + 3 characters leaves the message empty; "HTTP/1.1 200" gives
    // code 200 and "".
    if (statusLine.length > codeStart + 3) {
        // The code must be followed by a space, so "HTTP/1.1 200X" throws; the message is
        // everything after that space.
        if (statusLine[codeStart + 3] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        message = statusLine.substring(codeStart + 4)
    }

    return StatusLine(protocol, code, message)
}

/**
 * Rotates a texture transform about the centre (0.5, 0.5) instead of the origin. Matrix calls
 * post-multiply, so the two translations bracket the z-axis rotation of angle degrees.
 */
fun rotateAroundCenter(stMatrix: FloatArray, angle: Float) {
    Matrix.translateM(stMatrix, 0, 0.5f, 0.5f, 0f)
    Matrix.rotateM(stMatrix, 0, angle, 0f, 0f, 1f)
    Matrix.translateM(stMatrix, 0, -0.5f, -0.5f, 0f)
}

/**
 * Mirrors the t coordinate about 0.5, mapping y to 1 - y; for example, 0.2 becomes 0.8.
 */
fun flipVertically(stMatrix: FloatArray) {
    Matrix.translateM(stMatrix, 0, 0f, 0.5f, 0f)
    Matrix.scaleM(stMatrix, 0, 1.0f, -1.0f, 1f)
    Matrix.translateM(stMatrix, 0, -0f, -0.5f, 0f)
}

/**
 * A null value removes the key instead of storing anything; otherwise the IV plus ciphertext is
 * stored as unwrapped base64, and apply() writes it asynchronously.
 */
fun Context.putSecureString(key: String?, value: String?) {
    val prefs = applicationContext.getSharedPreferences("secure_store", Context.MODE_PRIVATE)
    if (value == null) {
        prefs.edit().remove(key).apply()
        return
    }

    val encrypted = encryptString(value)
    prefs.edit().putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
}

/**
 * Order matters: a trusted app link is matched first, so it never falls through to EXTERNAL even
 * if its scheme also passes isSafeScheme. Its authority is asserted non-null and lowercased.
 */
fun Uri.resolveUriType(): UrlTarget {
    return when {
        LinkValidator.isTrustedLink(this) -> TrustedAuthority(authority!!.lowercase())

        // Compares the whole URI string, not only the scheme.
        this.toString() == "about:blank" -> Variant.BLANK

        LinkValidator.isSafeScheme(this) -> Variant.EXTERNAL

        else -> Variant.UNSUPPORTED
    }
}

fun encryptString(value: String): ByteArray {
    // No IV is passed to init, so the cipher generates one, and the keystore key needs this
    // because it does not turn off randomized encryption. GCM appends its tag to the ciphertext.
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
    val iv = cipher.iv
    val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
    // The IV is stored in front of the ciphertext.
    return Arrays.copyOf(iv, iv.size + encrypted.size).also { output ->
        System.arraycopy(encrypted, 0, output, iv.size, encrypted.size)
    }
}

/**
 * No arguments give the shared empty set; otherwise duplicates collapse and iteration follows
 * argument order.
 */
fun <T> setOf(vararg elements: T): Set<T> =
    if (elements.size > 0) elements.toSet() else emptySet()

suspend fun Lifecycle.awaitStarted() {
    // STARTED or RESUMED returns at once; any other state suspends until StartedObserver resumes
    // the continuation.
    if (currentState >= Lifecycle.State.STARTED) return
    var observer: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val obs = LifecycleEventObserver { _, _ -> if (currentState >= Lifecycle.State.STARTED && cont.isActive) cont.resume(Unit) }
            observer = obs
            addObserver(obs)
        }
    } finally {
        // Runs on normal resume and on cancellation alike, so the observer never stays registered
        // on the lifecycle.
        observer?.let { removeObserver(it) }
    }
}

/**
 * Names must be non-empty printable ASCII '!'..'~'; "X Test" fails at index 1 with 0x20, and tabs,
 * controls and non-ASCII fail too.
 */
fun checkHeaderName(name: String) {
    require(name.isNotEmpty()) { "name is empty" }
    for (i in name.indices) {
        val c = name[i]
        require(c in '!'..'~') {
            format("Unexpected char %#04x at %d in header name: %s", name[i].code, i, name)
        }
    }
}

/**
 * Throws NullPointerException with the given message; otherwise returns without effect.
 */
fun throwIfNull(value: Any?, message: String?) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * Checks that [radix] is in the valid range 2..36.
 *
 * @param radix the radix to be checked.
 * @throws [IllegalArgumentException] if it is outside that range
 */
fun checkRadix(radix: Int) {
    if (radix !in IntRange(2, 36))
        throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
}

/**
 * Accepts tab plus ' '..'~', so an empty value passes and CR or LF is rejected; the error message
 * omits the value when isSensitiveHeader(name) is true.
 */
fun checkHeaderValue(
    value: String,
    name: String,
) {
    for (i in value.indices) {
        val c = value[i]
        require(c == '\t' || c in ' '..'~') {
            format("Unexpected char %#04x at %d in %s value", value[i].code, i, name) +
                (if (isSensitiveHeader(name)) "" else ": $value")
        }
    }
}

/**
 * Scales the existing alpha by scale/255 with integer division; alpha 200 with scale 128 gives
 * 25600/255 = 100, and scale 255 keeps the alpha unchanged.
 */
fun withAlphaScale(
    color: Int,
    scale: Int,
): Int = ColorUtils.setAlphaComponent(color, Color.alpha(color) * scale / 255)

/**
 * When one drawable is null, the other one is returned as it is. A size of -1 means unspecified
 * and falls back to the icon's intrinsic size, then the background's.
 */
fun layerDrawables(background: Drawable?, icon: Drawable?, suggestedWidth: Int, suggestedHeight: Int): Drawable? {
    if (background == null) return icon
    if (icon == null) return background

    var width = suggestedWidth
    var height = suggestedHeight
    if (width == -1) {
        width = icon.intrinsicWidth
        if (width == -1) width = background.intrinsicWidth
    }
    if (height == -1) {
        height = icon.intrinsicHeight
        if (height == -1) height = background.intrinsicHeight
    }

    // An icon larger than the background shrinks to fit while keeping its aspect ratio; with a
    // 100x50 background and a 200x200 request, aspect 1.0 < 2.0, so the icon becomes 50x50.
    if (width > background.intrinsicWidth || height > background.intrinsicHeight) {
        val aspect = width.toFloat() / height
        if (aspect >= background.intrinsicWidth.toFloat() / background.intrinsicHeight) {
            width = background.intrinsicWidth
            height = (width / aspect).toInt()
        } else {
            height = background.intrinsicHeight
            width = (aspect * height).toInt()
        }
    }
    // Layer 0, the background, fills the bounds, and layer 1, the icon, gets the computed size and
    // is centred over it.
    val ld = LayerDrawable(arrayOf(background, icon))
    ld.setLayerSize(1, width, height)
    ld.setLayerGravity(1, Gravity.CENTER)
    return ld
}

/**
 * Turns on JavaScript, DOM storage and wide viewport. Turns off zoom, mixed content, file and
 * content access, geolocation, script popups and multiple windows, and appends an app token to the
 * user agent.
 */
fun configureWebView(webView: WebView, onDownload: () -> Unit) {
    val settings = webView.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.setSupportZoom(false)
    settings.builtInZoomControls = false
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    settings.allowFileAccess = false
    settings.allowContentAccess = false
    settings.setGeolocationEnabled(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.userAgentString = settings.userAgentString + " ExampleApp/1.0"
    // safeBrowsingEnabled is set only when the feature check passes.
    if (WebViewFeature.isFeatureSupported("SAFE_BROWSING_ENABLE")) {
        settings.safeBrowsingEnabled = true
    }
    // Algorithmic darkening is turned off through the support-library boundary interface; if the
    // feature is listed but the installed WebView lacks it, this throws
    // UnsupportedOperationException.
    if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false)
    }
    // Cookies, third-party cookies included, are accepted for this WebView, and downloads go to
    // onDownload through WebViewDownloadListener.
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.setAcceptThirdPartyCookies(webView, true)
    webView.setDownloadListener(WebViewDownloadListener(webView, onDownload))
    webView.isLongClickable = false
    webView.isHapticFeedbackEnabled = false
    // ConsumeLongClick takes long presses, together with the disabled long-click flag and haptics.
    webView.setOnLongClickListener(ConsumeLongClick())
}

/**
 * A null drawable gives null. mutate() gives the drawable its own state, so changing its tint mode
 * does not touch other drawables that share the same constant state.
 */
fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, tintMode: PorterDuff.Mode?): Drawable? {
    var drawable = drawable ?: return null
    if (tint != null) {
        drawable = drawable.mutate()
        DrawableCompat.setTintList(drawable, tint)
        if (tintMode != null) {
            DrawableCompat.setTintMode(drawable, tintMode)
        }
    }
    return drawable
}

/**
 * The case-insensitive path compares the uppercase forms and then their lowercase forms, which
 * catches characters whose uppercase forms differ but whose lowercase forms agree.
 */
fun Char.equals(other: Char, ignoreCase: Boolean): Boolean {
    if (this == other) return true
    if (!ignoreCase) return false

    val thisUpper = this.uppercaseChar()
    val otherUpper = other.uppercaseChar()

    return thisUpper == otherUpper || thisUpper.lowercaseChar() == otherUpper.lowercaseChar()
}

/**
 * A missing key returns null without touching prefs. A stored value that fails base64 decoding or
 * decryption is deleted, so later calls return null right away.
 */
fun Context.getSecureString(key: String?): String? {
    val prefs = applicationContext.getSharedPreferences("secure_store", Context.MODE_PRIVATE)
    val stored = prefs.getString(key, null) ?: return null

    var bytes: ByteArray? = null
    try {
        bytes = Base64.decode(stored, Base64.NO_WRAP)
    } catch (_: IllegalArgumentException) {}

    if (bytes != null) {
        val decrypted = bytes.decryptString()
        if (decrypted != null) return decrypted
    }

    // Values that can't be decoded or decrypted are dropped.
    prefs.edit().remove(key).apply()
    return null
}

/**
 * Returns a state set that contains state_checked without changing the input. If it is already
 * present, the set comes back as is; otherwise it fills the first zero padding slot, or the array
 * grows by one. [a, 0, 0] becomes [a, checked, 0], and [a] becomes [a, checked].
 */
fun addCheckedState(stateSet: IntArray): IntArray {
    for (i in stateSet.indices) {
        if (stateSet[i] == android.R.attr.state_checked) {
            return stateSet
        } else if (stateSet[i] == 0) {
            val newStateSet = stateSet.clone()
            newStateSet[i] = android.R.attr.state_checked
            return newStateSet
        }
    }
    val newStateSet = Arrays.copyOf(stateSet, stateSet.size + 1)
    newStateSet[newStateSet.size - 1] = android.R.attr.state_checked
    return newStateSet
}

/**
 * An unresolved attribute gives defaultValue. A non-zero resourceId points at a color resource,
 * read through ResourceColors; otherwise tv.data holds the raw color.
 */
fun resolveThemeColor(
    context: Context,
    attributeId: Int,
    defaultValue: Int,
): Int {
    val tv = MaterialAttributes.resolve(context, attributeId)
    val color: Int? = if (tv != null) {
        val resId = tv.resourceId
        if (resId != 0) ContextCompat.getColor(context, resId) else tv.data
    } else {
        null
    }
    return color ?: defaultValue
}

fun View.getThemeColor(attributeId: Int): Int {
    // Unlike resolveThemeColor, there is no default: resolution goes through resolveOrThrow, which
    // is given the view's class name.
    val tv = MaterialAttributes.resolveTypedValueOrThrow(context, attributeId, this::class.java.canonicalName)
    val resId = tv.resourceId
    return if (resId != 0) ContextCompat.getColor(this.context, resId) else tv.data
}

/**
 * Only ColorDrawable and, on API 29+ where the class exists, ColorStateListDrawable convert; any
 * other drawable, and null, give null.
 */
fun Drawable?.toColorStateList(): ColorStateList? {
    if (this is ColorDrawable) {
        return ColorStateList.valueOf(this.color)
    }
    if (Build.VERSION.SDK_INT >= 29 && this is ColorStateListDrawable) {
        return this.colorStateList
    }
    return null
}

fun getDrawableCompat(context: Context, resId: Int): Drawable? =
    AppCompatResources.getDrawable(context, resId)

fun getParcelableResult(bundle: Bundle, key: String?): Any? {
    // API 34+ uses the typed getParcelable. Older versions read the value untyped and keep it only
    // if it is a ParcelableResult, so a missing key or another type gives null.
    if (Build.VERSION.SDK_INT >= 34) {
        return BundleCompat.getParcelable(bundle, key, ActivityResult::class.java)
    }
    val clazz = ActivityResult::class.java
    val value = bundle.getParcelable<Parcelable>(key)
    return if (clazz.isInstance(value)) {
        value
    } else {
        null
    }
}

/**
 * Only ImageOnly has a MediaStore wildcard type; every other media type gives null.
 */
fun VisualMediaType.toMediaStoreMime(): String? =
    when (this) {
        is ImageOnly -> "image/*"
        else -> null
    }

/**
 * The extra keys are the contract with NotificationDetailActivity; recipient goes in as a Long and
 * unread as a Boolean.
 */
fun createNotificationIntent(
    context: Context,
    title: String?,
    body: String?,
    sender: String?,
    created: String?,
    source: String?,
    type: String?,
    url: String?,
    recipient: Long,
    unread: Boolean,
): Intent =
    Intent().setClassName(context, "app.lannoren.mobile.ui.NotificationDetailActivity")
        .putExtra("title", title)
        .putExtra("body", body)
        .putExtra("sender", sender)
        .putExtra("created", created)
        .putExtra("source", source)
        .putExtra("type", type)
        .putExtra("url", url)
        .putExtra("recipient", recipient)
        .putExtra("unread", unread)

// Converts the color to XYZ and treats it as light when its luminance (Y) is above half.
fun isLightColor(color: Int): Boolean {
    // The value 0 returns false without any computation.
    if (color != 0) {
        val tempArray = ThreadLocal<DoubleArray>()
        var xyz: DoubleArray? = tempArray.get()
        if (xyz == null) {
            xyz = DoubleArray(3)
            tempArray.set(xyz)
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        if (xyz.size != 3) {
            throw IllegalArgumentException("outXyz must have a length of 3.")
        }
        // sRGB linearisation: a channel below 0.04045 is divided by 12.92, and a larger one goes
        // through the 2.4-power curve.
        val sr = red / 255.0
        val r = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
        val sg = green / 255.0
        val g = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
        val sb = blue / 255.0
        val b = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
        xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
        xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0
        // Y = 0.2126R + 0.7152G + 0.0722B on the 0..100 scale, and alpha is ignored. Mid-gray 128
        // linearises to about 0.216, giving Y ≈ 21.6, which is not light. Yellow gives 92.8 and
        // counts as light.
        val luminance = xyz[1]
        xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0
        if (luminance / 100.0 > 0.5) {
            return true
        }
    }
    return false
}

// Uses Trace.isEnabled when available, otherwise Trace.isTagEnabled(TRACE_TAG_APP) through reflection.
fun isTraceEnabled(): Boolean {
    // While no method is cached, Trace.isEnabled is tried first; platforms without it raise
    // NoSuchMethodError or NoClassDefFoundError, which fall through to the reflective path.
    try {
        if (isTagEnabledMethod == null) {
            return Trace.isEnabled()
        }
    } catch (_: NoSuchMethodError) {
    } catch (_: NoClassDefFoundError) {
    }
    return try {
        if (isTagEnabledMethod == null) {
            // The field and the method are looked up once and kept in the top-level fields for
            // later calls.
            traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
        }
        isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
        // An exception thrown inside isTagEnabled propagates, as is if it is a RuntimeException
        // and wrapped otherwise; lookup failures such as a missing field return false.
        if (e is InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            throw RuntimeException(cause)
        }
        false
    }
}

/**
 * Counts both Java whitespace and Unicode space characters, so a no-break space, which only
 * isSpaceChar accepts, also counts.
 */
fun isWhitespace(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)

@Throws(
    IOException::class,
    InvalidAlgorithmParameterException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class,
    UnrecoverableKeyException::class,
    CertificateException::class,
)
/**
 * load(null) must run before the keystore can be queried. An existing key under the alias is
 * reused; otherwise a 256-bit AES key for GCM with no padding is generated, for encryption and
 * decryption, and stays inside the keystore.
 */
fun getOrCreateSecretKey(): SecretKey {
    val keyStore = KeyStore.getInstance("AndroidKeyStore")
    keyStore.load(null)
    val existing = keyStore.getKey("lannoren_session_key", null) as? SecretKey
    if (existing != null) {
        return existing
    }
    val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
    generator.init(
        KeyGenParameterSpec.Builder(
            "lannoren_session_key",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
    )
    return generator.generateKey()
}

/**
 * Scales the overlay's alpha by alphaScale with rounding and composites it over base; alpha 255
 * with a scale of 0.5 gives 128.
 */
fun overlayColor(base: Int, overlay: Int, alphaScale: Float): Int =
    ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaScale)),
        base
    )

fun headersOf(vararg namesAndValues: String): Headers {
    // Entries alternate between name and value, so an odd count throws.
    if (namesAndValues.size % 2 != 0) {
        throw IllegalArgumentException("Expected alternating header names and values")
    }
    @Suppress("UNCHECKED_CAST")
    val values = namesAndValues.clone() as Array<String>
    for (i in values.indices) {
        val value: String? = values[i]
        if (value == null) {
            throw IllegalArgumentException("Headers cannot be null")
        }
        values[i] = value.trim()
    }
    // Steps over the name/value pairs; the even size guarantees i + 1 is in range, so headersOf("
    // A ", " b ") stores "A" and "b".
    for (i in values.indices step 2) {
        val name = values[i]
        val value = values[i + 1]
        checkHeaderName(name)
        checkHeaderValue(value, name)
    }
    return Headers.headersOf(*values)
}

// The first 12 bytes are the GCM IV, the rest is the ciphertext.
fun ByteArray.decryptString(): String? {
    try {
        // Data of 12 bytes or fewer cannot hold the IV plus any ciphertext, so it returns null.
        if (size > 12) {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // doFinal checks the 128-bit GCM tag, so tampered data or a different key throws. That
            // exception and any keystore failure end in null.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), GCMParameterSpec(128, this, 0, 12))
            val decrypted = cipher.doFinal(this, 12, size - 12)
            return String(decrypted, Charsets.UTF_8)
        }
    } catch (_: Exception) {}
    return null
}
