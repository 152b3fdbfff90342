/*
 * Acts on a directory entry's value according to mode: 0 opens it as a URL through the host
 * activity, 1 dials it as a phone number, and any other mode starts an email to it.
 */
package app.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lannoren.mobile.ui.MainActivity;

public final class ContactIntentClickListener implements View.OnClickListener {
    public final int mode;
    public final DirectoryFragment owner;
    public final String value;

    public ContactIntentClickListener(DirectoryFragment owner, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            // Casts owner.requireActivity() to MainActivity, so this mode assumes that host.
            case 0:
                ((MainActivity) this.owner.requireActivity()).openUrl(this.value);
                return;
            case 1:
                // Uri.fromParts uses the value as the scheme-specific part, so the value 123
                // becomes tel:123, with characters escaped as needed.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", this.value, null));
                try {
                    this.owner.startActivity(intent);
                } catch (Throwable th) {
                    // Any Throwable from startActivity goes to ResultKt.createFailure instead of
                    // reaching the caller.
                    kotlin.ResultKt.createFailure(th);
                }
                return;
            default:
                Intent intent2 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", this.value, null));
                try {
                    this.owner.startActivity(intent2);
                } catch (Throwable th2) {
                    kotlin.ResultKt.createFailure(th2);
                }
                return;
        }
    }
}
