/*
 * Builds the settings screen by filling fixed layout sections with inflated rows and switch rows,
 * and ties the theme buttons and switches to the app-wide "settings" SharedPreferences under the
 * keys theme, push and hide_lock_text. addRow and addSwitchRow both call addDivider first, so each
 * column gets dividers only between rows. The version row is kept in a field so the asynchronous
 * version check can rewrite its label with a status line. A flag blocks overlapping checks, and
 * VersionCheckFlow clears it once its check is done.
 */
package app.lannoren.mobile.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import app.lannoren.mobile.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.coroutines.launch
import app.mobile.ui.BaseTabActivity
import app.mobile.ui.MotionUtils
import app.mobile.ui.SettingToggleListener
import app.mobile.ui.SettingsActionHandler
import app.mobile.ui.VersionCheckFlow

/**
 * Settings screen. Groups: Personalization · Notifications · Network · About,
 * built from convention rows ([item_row] / [item_switch_row]).
 */
class SettingsActivity : BaseTabActivity() {

    override fun getInitialTab(): Int? = R.id.tab_account

    /**
     * Assigned in onCreate once the version row exists; until then setVersionStatus returns early
     * and changes nothing.
     */
    var versionRow: View? = null

    // Guards against starting a second version check while one is running.
    var versionChecking = false

    /**
     * Inflates a plain row, hides its icon, sets the label and an optional hint, attaches onClick
     * and appends the row to col. It returns the row so callers can adjust it further, as the
     * version and credit rows do. A null hintRes leaves the hint with whatever visibility the
     * layout gives it.
     */
    fun addRow(col: LinearLayout, labelRes: Int, hintRes: Int?, onClick: () -> Unit): View {
        addDivider(col)
        val row = layoutInflater.inflate(R.layout.item_row, col, false)
        row.findViewById<View>(R.id.rowIcon).visibility = View.GONE
        row.findViewById<TextView>(R.id.rowLabel).apply {
            setText(labelRes)
            setPaddingRelative(0, 0, 0, 0)
        }
        // Flush left: these rows have no icon column.
        (row.findViewById<TextView>(R.id.rowLabel).layoutParams as LinearLayout.LayoutParams).marginStart = 0
        hintRes?.let { row.findViewById<TextView>(R.id.rowHint).apply { setText(it); visibility = View.VISIBLE } }
        row.setOnClickListener { onClick() }
        col.addView(row)
        return row
    }

    /**
     * hintRes must be non-null here even though the type allows null, because it is unwrapped with
     * !! before use.
     */
    fun addSwitchRow(col: LinearLayout, labelRes: Int, hintRes: Int?, checked: Boolean, onToggle: (Boolean) -> Unit) {
        addDivider(col)
        val row = layoutInflater.inflate(R.layout.item_switch_row, col, false)
        row.findViewById<TextView>(R.id.switchLabel).setText(labelRes)
        row.findViewById<TextView>(R.id.switchHint).apply { setText(hintRes!!); visibility = View.VISIBLE }
        // Skip saved-state restore so the stored preference decides the initial state.
        row.findViewById<MaterialSwitch>(R.id.switchToggle).apply {
            isSaveEnabled = false
            isChecked = checked
            // TalkBack names the switch after its label. The listener is set after the
            // programmatic init above, so that init doesn't fire it.
            contentDescription = getString(labelRes)
            setOnCheckedChangeListener { _, isChecked -> onToggle(isChecked) }
        }
        col.addView(row)
    }

    fun addDivider(col: LinearLayout) {
        if (col.childCount == 0) return
        col.addView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            setBackgroundColor(getColor(R.color.divider))
        })
    }

    // Version check ---------------------------------------------------------

    /** [force] is true for a check the user asked for by tapping the version row. */
    fun checkVersion(force: Boolean) {
        // Returns at once while a check is running, so repeated taps on the version row start
        // nothing new.
        if (versionChecking) return
        versionChecking = true
        // Shows the checking status right away, before the coroutine runs.
        setVersionStatus(getString(R.string.version_checking), R.color.muted)
        lifecycleScope.launch {
            // Status updates go through setVersionStatus, and the check resets the flag so a later
            // check can start.
            VersionCheckFlow(this@SettingsActivity, force).run()
        }
    }

    // Status line under the version label.
    fun setVersionStatus(text: String, colorRes: Int) {
        // One view, two lines: the label and a smaller, tinted status line.
        val row = versionRow ?: return
        val main = getString(R.string.version)
        val full = SpannableStringBuilder(main).append('\n').append(text)
        // Both spans run from just after the newline to the end, so only the status line is shrunk
        // to 82% and tinted. If the label is 7 characters long, the spans start at index 8.
        full.setSpan(RelativeSizeSpan(0.82f), main.length + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        full.setSpan(ForegroundColorSpan(getColor(colorRes)), main.length + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        row.findViewById<TextView>(R.id.rowLabel).apply {
            this.text = full
            // Adds 2dp of extra line spacing, converted to pixels through the screen density.
            setLineSpacing(resources.displayMetrics.density * 2f, 1f)
        }
        // Sets 8dp of top and bottom padding in pixels so the two-line label has room, and keeps
        // the existing left and right padding.
        row.setPadding(
            row.paddingLeft,
            (resources.displayMetrics.density * 8).toInt(),
            row.paddingRight,
            (8 * resources.displayMetrics.density).toInt()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        styleSystemBars(this, findViewById(R.id.settingsRoot), R.color.surface)

        findViewById<View>(R.id.settingsBar).run {
            findViewById<TextView>(R.id.topBarTitle).setText(R.string.qa_settings)
            findViewById<View>(R.id.topBarBack).setOnClickListener { finish() }
        }

        // Content rises into place once it has been laid out.
        findViewById<View>(R.id.settingsContent).doOnLayout {
            MotionUtils.staggerFadeIn(0, (it as ViewGroup).children.toList())
        }

        // ── Personalization: theme ──────────────────────────────────────────────
        val themes = listOf(
            R.id.themeLight to "light",
            R.id.themeDark to "dark",
            R.id.themeSystem to "system"
        )
        // A missing or null stored theme reads as "system".
        val currentTheme = applicationContext.getSharedPreferences("settings", MODE_PRIVATE)
            .getString("theme", "system") ?: "system"
        themes.forEach { (id, key) ->
            val button = findViewById<MaterialButton>(id)
            // A stored value that matches no option falls back to the System button.
            button.isChecked = key == currentTheme ||
                (id == R.id.themeSystem && themes.none { it.second == currentTheme })
            button.setOnClickListener {
                // Checks only the tapped button and unchecks the others, so exactly one theme
                // stays selected.
                themes.forEach { (otherId, _) -> findViewById<MaterialButton>(otherId).isChecked = otherId == id }
                // The preference is saved before the night mode changes, so the stored theme
                // matches what is applied.
                applicationContext.getSharedPreferences("settings", MODE_PRIVATE).edit().putString("theme", key).apply()
                // Any key other than light or dark maps to following the system setting.
                AppCompatDelegate.setDefaultNightMode(
                    when (key) {
                        "light" -> AppCompatDelegate.MODE_NIGHT_NO
                        "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    }
                )
            }
        }

        // ── Notifications ──────────────────────────────────────────────────────────
        val notif = findViewById<LinearLayout>(R.id.notifCardSettings)
        // Push defaults to on when nothing is stored, and each toggle writes the new value at
        // once.
        addSwitchRow(
            notif, R.string.push_title, R.string.push_hint,
            applicationContext.getSharedPreferences("settings", MODE_PRIVATE).getBoolean("push", true)
        ) { checked ->
            // Stores the choice and uploads or drops the push token on the server.
            SettingToggleListener(this, 0).invoke(checked)
        }

        // Hiding lock-screen text also defaults to on when the key is absent.
        addSwitchRow(
            notif, R.string.hide_lock_title, R.string.hide_lock_hint,
            applicationContext.getSharedPreferences("settings", MODE_PRIVATE).getBoolean("hide_lock_text", true)
        ) { checked ->
            applicationContext.getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("hide_lock_text", checked).apply()
        }

        addRow(notif, R.string.sound_title, R.string.sound_hint) { SettingsActionHandler(this, 4).invoke() }

        // ── Network ─────────────────────────────────────────────────────────────
        val wifi = findViewById<LinearLayout>(R.id.wifiCardSettings)
        addRow(wifi, R.string.wifi_row, null) { SettingsActionHandler(this, 5).invoke() }

        // ── Security ────────────────────────────────────────────────────────────
        // The security group and its header are hidden.
        val security = findViewById<LinearLayout>(R.id.securityCard)
        findViewById<View>(R.id.securityLabel).visibility = View.GONE
        security.visibility = View.GONE

        // ── About ───────────────────────────────────────────────────────────────
        val about = findViewById<LinearLayout>(R.id.aboutCard)
        // Tapping the version row forces a check. An unforced check also starts below as soon as
        // the row is registered.
        val version = addRow(about, R.string.version, null) { checkVersion(true) }
        version.findViewById<TextView>(R.id.rowHint).apply {
            visibility = View.VISIBLE
            // Left-to-right direction keeps the version text in the same order under right-to-left
            // locales.
            text = "5.0 (31)"
            textDirection = View.TEXT_DIRECTION_LTR
        }
        // Must be assigned before checkVersion(false), because setVersionStatus does nothing while
        // versionRow is null.
        versionRow = version
        checkVersion(false)
        // Credits are a plain in-page fact, not navigation: no tap state, no chevron.
        val credit = addRow(about, R.string.credit, null) { }
        // Turned off after addRow, since setting a click listener makes a view clickable, so this
        // order is what disables taps.
        credit.isClickable = false
        // Keeps the row reachable by accessibility services even though it is no longer clickable.
        credit.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        credit.findViewById<View>(R.id.rowChevron).visibility = View.GONE
        addRow(about, R.string.guides, null) { SettingsActionHandler(this, 0).invoke() }
        addRow(about, R.string.privacy, null) { SettingsActionHandler(this, 1).invoke() }
        addRow(about, R.string.report, null) { SettingsActionHandler(this, 2).invoke() }
    }

}
