/*
 * Provides a base activity that forces right-to-left layout, applies page transitions by API
 * level, and sends users with no stored device token to the login screen. When a subclass returns
 * a tab from getInitialTab, setContentView puts the inflated layout in a vertical container above
 * a PillBar with four fixed tabs. It stores both views in contentLayout and bottomBar, then calls
 * styleSystemBars, which reads those fields to choose the view that gets the system bar insets.
 * Tab taps go through navigateToTab to MainActivity, and onResume shows a one-shot message taken
 * from MotionUtils.label.
 */
package app.mobile.ui

import app.lannoren.mobile.ui.UpdateRequiredActivity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.api.DeviceTokens
import app.api.UserSession
import app.insets.SystemBarInsets
import app.lannoren.mobile.LockActivity
import app.lannoren.mobile.R
import app.lannoren.mobile.SultanApplication
import app.lannoren.mobile.ui.LoginActivity
import app.lannoren.mobile.ui.MainActivity
import app.lannoren.mobile.ui.PillBar
import app.lannoren.mobile.ui.ReminderEditActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base class for activities that can show the bottom tab navigation.
 * Manages the container for both the activity content and the PillBar.
 */
abstract class BaseTabActivity : AppCompatActivity() {
    /** Returns the initial tab ID for the bottom navigation bar, or null to show no bottom bar. */
    open fun getInitialTab(): Int? = getActiveTabId()

    /** The name some screens override for the same hook; getInitialTab falls back to it. */
    open fun getActiveTabId(): Int? = null

    /** The PillBar navigation component. */
    var bottomBar: PillBar? = null

    var bottomBarShown: Boolean = false
    /** The layout that contains both the activity content and the bottom navigation bar. */
    var contentLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // RTL is set on the whole decor view for every subclass, and setContentView and
        // styleSystemBars set it again on the views they build.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // On Android 14 and later the transitions are registered here once, so finish and
        // startActivityWithTransition only override them on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            PageTransitions.applyPageEnter(this)
            PageTransitions.applyPageReturn(this)
        }

        // Outside the login and update screens, send the user to login when no session token is stored
        // (the update screen's download needs no session).
        if (this !is LoginActivity && this !is UpdateRequiredActivity) {
            // The check runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                val hasSession = withContext(Dispatchers.IO) {
                    val tokenResult = runCatching { DeviceTokens.getDeviceToken(this@BaseTabActivity) }
                    // The user counts as signed in only when the lookup succeeded and returned a
                    // non-null token, so a failed read also leads to login.
                    tokenResult.isSuccess && tokenResult.getOrNull() != null
                }
                if (!hasSession) {
                    // Stored session data is cleared before the redirect so the login screen
                    // starts with no session.
                    UserSession.clear(this@BaseTabActivity)
                    // NEW_TASK with CLEAR_TASK removes the whole back stack, so Back cannot return
                    // to a screen that needs a session.
                    val loginIntent = Intent(this@BaseTabActivity, LoginActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    withContext(Dispatchers.Main) {
                        startActivity(loginIntent)
                        finish()
                    }
                }
                // Signed in: a token the server refuses from now on ends the session (LoginRedirectCoroutine).
                if (hasSession) loginRedirectWhenStarted(this@BaseTabActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Back from the background for longer than LOCK_AFTER_MS: the lock screen goes over this one, when
        // the device can authenticate as LockActivity asks.
        if (this !is LoginActivity && this !is UpdateRequiredActivity && DeviceTokens.hasDeviceToken(this)) {
            SultanApplication.backgroundedAt
                .also { SultanApplication.backgroundedAt = SultanApplication.NO_VALUE.toLong() }
                .takeIf { it != SultanApplication.NO_VALUE.toLong() && SystemClock.elapsedRealtime() - it >= LOCK_AFTER_MS }
                ?.takeIf { BiometricManager.from(this).canAuthenticate(BIOMETRIC_WEAK or DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS }
                ?.let { startActivity(Intent(this, LockActivity::class.java)) }
        }

        // Show a pending message once, except on the reminder editor
        MotionUtils.label?.let { message ->
            if (this is ReminderEditActivity) return@let
            // The label is cleared before the Snackbar is posted, so a later resume does not show
            // it again. On the reminder editor it stays set and appears on the next other screen
            // that resumes.
            MotionUtils.label = null
            window.decorView.postDelayed({
                Snackbar.make(findViewById<View>(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
            }, 250)
        }
    }

    /**
     * Applies the page return transition on Android versions before 14.
     */
    final override fun finish() {
        // The method is final, so every subclass gets this transition on close.
        super.finish()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(R.anim.page_return_enter, R.anim.page_return_exit)
        }
    }

    final override fun setContentView(layoutResID: Int) {
        // A null tab skips the wrapper and inflates the layout in the usual way.
        val initialTab = getInitialTab()
        if (initialTab != null) {
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutDirection = android.view.View.LAYOUT_DIRECTION_RTL
            }
            
            // Inflate the activity content and let it fill the height above the bar (height 0, weight 1)
            val content = layoutInflater.inflate(layoutResID, container, false)
            // Use the content's background color for the container, falling back to the default background
            container.setBackgroundColor((content.background as? android.graphics.drawable.ColorDrawable)?.color ?: getColor(R.color.bg))

            // Height 0 with weight 1 lets the content take all the height the bar does not use.
            container.addView(content, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ))
            
            // Inflate and add the PillBar directly to the container
            val bar = layoutInflater.inflate(R.layout.view_bottom_nav, container, false) as PillBar
            // The bar is added after the content, so in the vertical container it sits at the
            // bottom.
            container.addView(bar)
            
            super.setContentView(container)
            
            // These fields are set before styleSystemBars runs, because it reads them to pick the
            // view that gets the insets.
            this.contentLayout = container
            this.bottomBar = bar
            
            // Reset the PillBar before adding the tabs
            bar.indicatorAnimator?.cancel()
            // The bar is reset before tabs are added so it always holds exactly these four tabs,
            // even if setContentView runs again.
            bar.indicatorProgress = 1f
            bar.removeAllViews()
            bar.tabs.clear()
            bar.selectedId = -1
            bar.addTab(R.id.tab_home, R.string.tab_home, R.drawable.ic_home)
            bar.addTab(R.id.tab_search, R.string.tab_search, R.drawable.ic_search)
            bar.addTab(R.id.tab_guides, R.string.tab_guides, R.drawable.ic_book)
            bar.addTab(R.id.tab_account, R.string.tab_account, R.drawable.ic_user)
            
            // Set selected tab without animation
            bar.selectTab(initialTab, false)
            
            // Both callbacks pass initialTab as the current tab. Reselecting a tab opens
            // MainActivity on that same tab, except on the guides tab, where navigateToTab returns
            // early.
            // The bar expects true/false from onSelect; false leaves its own selection as it is,
            // since MainActivity takes over the tab.
            bar.onSelect = { tabId: Any? -> navigateToTab(this, tabId as Int, initialTab); false }
            bar.onReselect = { _: Any? -> navigateToTab(this, initialTab, initialTab) }

            lifecycleScope.launch {
                styleSystemBars(this@BaseTabActivity, container, R.color.bg)
            }
        } else {
            super.setContentView(layoutResID)
        }
    }

    /**
     * Starts an activity with the page transition on Android versions before 14.
     */
    fun startActivityWithTransition(intent: Intent) {
        startActivity(intent)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(R.anim.page_enter, R.anim.page_exit)
        }
    }

    companion object {
        const val DEFAULT_TAB = 0

        /** How long the app may stay in the background before the lock screen asks again. */
        const val LOCK_AFTER_MS = 60_000L

        /** Plain zero constants the screens' listeners read through their own activity names. */
        const val DEFAULT_FLAGS = 0
        const val NO_FLAGS = 0
        const val NO_VALUE = 0
        const val INITIAL_INDEX = 0
        const val DEFAULT_INDEX = 0
        const val INITIAL_VALUE = 0
        const val DEFAULT_VALUE = 0
        const val DEFAULT_MODE = 0
        const val defaultMode = 0

        /**
         * The form Java screens call: bit 2 of [mask] stands for the default [bg], bit 4 for no
         * [pillBar] handler.
         */
        @JvmStatic
        fun styleSystemBars(activity: BaseTabActivity, root: View, bg: Int, pillBar: ((Boolean) -> Unit)?, mask: Int) {
            styleSystemBars(activity, root, if (mask and 2 != 0) R.color.bg else bg, if (mask and 4 != 0) null else pillBar)
        }

        /**
         * Navigates to [tabId] in MainActivity unless both [tabId] and [currentTabId] are the guides tab.
         */
        @JvmStatic
        fun navigateToTab(activity: BaseTabActivity, tabId: Int, currentTabId: Int) {
            // Example: with tabId and currentTabId both equal to R.id.tab_guides, nothing happens.
            // Guides to home, or home to home, starts MainActivity.
            if (tabId == R.id.tab_guides && currentTabId == R.id.tab_guides) return
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task gets the intent
            // through onNewIntent instead of a new instance being created.
            activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("app.lannoren.mobile.TAB_ID", tabId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            // The fade is applied on every API level, unlike the page transitions above.
            activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
        }

        /**
         * Configures the system bar insets and background, icon contrast, and RTL layout.
         */
        @JvmStatic
        @JvmOverloads
        fun styleSystemBars(
            activity: BaseTabActivity,
            root: View,
            bg: Int = R.color.bg,
            pillBar: ((Boolean) -> Unit)? = null
        ) {
            root.layoutDirection = View.LAYOUT_DIRECTION_RTL
            
            // With a bottom bar the container layout receives the insets and background, otherwise the root.
            val bar = activity.bottomBar
            // With a bottom bar, the wrapping container takes the insets and background, so both
            // the content and the bar are inside the padded area.
            val actualPaddingView: View = if (bar != null) activity.contentLayout!! else root
            
            if (bar != null) {
                // The container's bottom padding keeps the bar above the navigation bar; the bar
                // itself is hidden while the keyboard is up, as MainActivity does with its nav.
                SystemBarInsets.apply(activity, actualPaddingView, bg) { imeVisible: Boolean ->
                    bar.visibility = if (imeVisible) View.GONE else View.VISIBLE
                }
            } else {
                // Without a bottom bar, the caller's pillBar handler is passed on as given and may
                // be null.
                SystemBarInsets.apply(activity, root, bg, pillBar)
            }

            // Screens with a top bar title tint the second background layer with the hero color.
            if (root.findViewById<View>(R.id.topBarTitle) != null) {
                // The hero tint applies only when the background is a LayerDrawable whose second
                // layer is a ColorDrawable. Otherwise the colors and status bar icons stay
                // unchanged.
                val background = actualPaddingView.background as? LayerDrawable
                val heroLayer = background?.getDrawable(1) as? ColorDrawable
                if (heroLayer != null) {
                    heroLayer.color = ContextCompat.getColor(activity, R.color.hero)
                    // Dark status bar icons are turned off so the icons stay readable on the hero
                    // color.
                    WindowInsetsControllerCompat(activity.window, actualPaddingView).isAppearanceLightStatusBars = false
                }
            }
        }
    }
}
