/*
 * Collects profile emissions and redraws the account screen from each one: the avatar, name, email
 * and admin badge, plus two row groups built through the host's addRow. Each row's action calls
 * back into the host, either with a link from the profile or by starting a fixed screen.
 */
package app.mobile.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.api.Profile
import app.avatar.AvatarBinder
import app.lannoren.mobile.R
import kotlinx.coroutines.flow.FlowCollector

class AccountSectionLambda(private val host: AccountFragment, private val content: View) : FlowCollector<Profile?> {
override suspend fun emit(profile: Profile?) {
// A null profile is ignored, so whatever was drawn before stays on screen.
if (profile == null) return
val content = content
AvatarBinder.bind(content.findViewById(R.id.accountAvatar), profile.photoUrl, profile.gender, false)
content.findViewById<TextView>(R.id.accountName).text = profile.displayTitle()
content.findViewById<TextView>(R.id.accountEmail).text = profile.email
content.findViewById<View>(R.id.accountAdmin).visibility = if (profile.isAdmin) View.VISIBLE else View.GONE
val links = profile.links
content.findViewById<LinearLayout>(R.id.accountGroup1).apply {
// Both groups are cleared before rebuilding, so repeated emissions never stack duplicate rows.
removeAllViews()
// A row appears only when its link key is present, and it hands that link to handleSettingsUrl.
links["profile"]?.let { host.addRow(this, R.drawable.ic_user, R.string.row_profile, null, DEFAULT_TINT, AccountLinkAction(host, it as String, 0)) }
links["my_committees"]?.let {
host.addRow(this, R.drawable.ic_committees, R.string.row_my_committees, null, DEFAULT_TINT, AccountLinkAction(host, it as String, 0))
}
links["my_assignments"]?.let { host.addRow(this, R.drawable.ic_doc, R.string.row_my_assignments, null, DEFAULT_TINT, AccountLinkAction(host, it as String, 0)) }
links["my_notifications"]?.let { host.addRow(this, R.drawable.ic_send, R.string.row_my_notifications, null, DEFAULT_TINT, AccountLinkAction(host, it as String, 0)) }
links["admin"]?.let { host.addRow(this, R.drawable.ic_shield, R.string.row_admin, null, DEFAULT_TINT, AccountLinkAction(host, it as String, 0)) }
}
content.findViewById<LinearLayout>(R.id.accountGroup2).apply {
removeAllViews()
// Settings, devices and two-factor rows always appear, and the password row needs its link.
host.addRow(this, R.drawable.ic_sliders, R.string.row_settings, R.string.row_settings_hint, DEFAULT_TINT, AccountNavigationAction(host, 0))
host.addRow(this, R.drawable.ic_devices, R.string.row_devices, null, null, AccountNavigationAction(host, 1))
links["password_change"]?.let { host.addRow(this, R.drawable.ic_key, R.string.row_password, null, null, AccountLinkAction(host, it as String, 0)) }
host.addRow(this, R.drawable.ic_lock, R.string.row_two_factor, null, R.color.iconGreen, AccountNavigationAction(host, 2))
}
}
}

/** The icon backdrop of rows that name no colour of their own. */
private val DEFAULT_TINT: Int = R.color.primarySoft
