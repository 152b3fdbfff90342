/*
 * Handles the popup menu for one notification. Item ids 1 to 4 open its detail, mark it read, copy
 * it or share it. Copy and share use the title, a blank line, then the body. The click is always
 * reported as handled.
 */
package app.mobile.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu
import app.api.AppNotification
import app.util.startNotificationDetail
import app.lannoren.mobile.R

class NotificationMenuListener(val host: NotificationsFragment, val item: AppNotification) : PopupMenu.OnMenuItemClickListener {
override fun onMenuItemClick(menuItem: MenuItem): Boolean {
val title = item.title
val message = item.body
when (menuItem.itemId) {
1 -> host.requireActivity().startNotificationDetail(item)
2 -> host.markRead(item, true)
3 -> {
val clipboard = host.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
// The title is the clip label, and the clip text is the title and body.
clipboard.setPrimaryClip(ClipData.newPlainText(title, "$title\n\n$message"))
host.showSnackbar(R.string.copied)
}
// A chooser with no title lets the user pick the app that receives the plain text.
4 -> host.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$title\n\n$message"), null))
}
return true
}
}
