/*
 * Turns a PackageInstaller session status broadcast into a result and passes it to
 * UpdateManager.onSessionStatus with the session id. Pending user action yields a Confirm that
 * wraps the system's confirmation intent, and success yields InstallPhase.INSTALLED. An abort yields an
 * InstallFailed with no message, and any other status yields one carrying the installer's status
 * message.
 */
package app.lannoren.mobile.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.api.Confirm;
import app.api.InstallFailed;
import app.api.InstallPhase;
import app.api.UpdateManager;

import androidx.core.content.IntentCompat;

/** Receives the status of a package install session and hands it to the update flow. */
public final class InstallReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // A missing session id arrives as -1. A missing status arrives as STATUS_FAILURE, which falls
    // to the default branch.
    int sessionId = intent.getIntExtra("android.content.pm.extra.SESSION_ID", -1);
    int code = intent.getIntExtra("android.content.pm.extra.STATUS",
        PackageInstaller.STATUS_FAILURE);
    switch (code) {
      case PackageInstaller.STATUS_PENDING_USER_ACTION: {
        // The confirmation screen is handed over instead of being started from the receiver.
        Intent confirm;
        // API 33 and later read the extra through IntentCompat; older releases read EXTRA_INTENT
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          confirm = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent.class);
        } else {
          confirm = intent.getParcelableExtra("android.intent.extra.INTENT");
        }
        // Without a confirmation intent there is nothing to hand over, so no status at all is
        // reported for this session.
        if (confirm == null) return;
        // Strip URI permission grant flags from the supplied intent.
        confirm.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        UpdateManager.onSessionStatus(sessionId, new Confirm(confirm));
        break;
      }
      case PackageInstaller.STATUS_SUCCESS:
        UpdateManager.onSessionStatus(sessionId, InstallPhase.INSTALLED);
        break;
      case PackageInstaller.STATUS_FAILURE_ABORTED:
        UpdateManager.onSessionStatus(sessionId, new InstallFailed(null));
        break;
      default:
        UpdateManager.onSessionStatus(sessionId, new InstallFailed(
            intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
        break;
    }
  }
}
