/*
 * Builds a deferred action that either shares the given text through the system share chooser or
 * copies it to the clipboard. The clipboard entry is labelled with the host's title text, and the
 * copy is confirmed with a toast.
 */
package app.web

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.lannoren.mobile.R

class ShareOrCopyAction(private val owner: WebPageController, private val text: String, private val kind: Int) : kotlin.jvm.internal.Lambda<Unit>(0), () -> Unit {
    // kind 0 opens the share chooser, any other kind copies the text to the clipboard
    override fun invoke(): Unit = when (kind) {
        0 -> {
            // A null chooser title leaves the system's default heading.
            owner.activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)); Unit
        }
        else -> {
            (owner.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(owner.titleView.text, text)); Toast.makeText(owner.activity, R.string.link_copied, Toast.LENGTH_SHORT).show(); Unit
        }
    }
}
