/*
 * Handles a settings DataStore corruption by logging a warning that names the current process. It
 * then returns a new MutablePreferences as the value to use in place of the unreadable data.
 */
package app.session;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsCorruptionHandler extends Lambda implements Function1 {
    public static final SettingsCorruptionHandler INSTANCE = new SettingsCorruptionHandler(1);

    @Override // Function1
    public final Object invoke(Object value) {
        CorruptionException corruptionException = (CorruptionException) value;
        Intrinsics.checkNotNullParameter(corruptionException, "ex");
        StringBuilder sb = new StringBuilder("CorruptionException in settings DataStore in ");
        int sdk = Build.VERSION.SDK_INT;
        String processName;
        // The process name comes from Process.myProcessName on API 33 and up. On 28 to 32,
        // Application.getProcessName is tried first. Below 28, or when that yields null, the
        // x4.b_2 lookup is used, with an empty string as the last resort.
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            processName = Process.myProcessName();
            Intrinsics.checkNotNullExpressionValue(processName, "myProcessName()");
        } else if (sdk < Build.VERSION_CODES.P || (processName = Application.getProcessName()) == null) {
            processName = x4.b_2.a();
            if (processName == null) {
                processName = "";
            }
        }
        sb.append(processName);
        sb.append('.');
        Log.w("SessionsSettings", sb.toString(), corruptionException);
        return new MutablePreferences(true);
    }

    public SettingsCorruptionHandler(int arity) {
        super(arity);
    }
}
