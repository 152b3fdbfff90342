/*
 * Handles a settings switch change: the incoming Boolean is saved into the private "settings"
 * preferences under a key chosen by kind. kind 0 writes "push" and then launches
 * ScreenActionCoroutine with code 5 on the activity's scope. Every other kind writes
 * "hide_lock_text" and does nothing else.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.lannoren.mobile.ui.SettingsActivity;
import actions.ScreenActionCoroutine;

public final class SettingToggleListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingToggleListener(SettingsActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The argument must be a Boolean, or the cast throws. apply() writes to disk asynchronously,
     * so the coroutine may start before the write is persisted, though in-memory reads already see
     * the new value.
     */
    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int kind = this.kind;
        SettingsActivity settingsActivity = this.activity;
        switch (kind) {
            case 0: {
                boolean enabled = ((Boolean) obj).booleanValue();
                SharedPreferences sharedPreferences = settingsActivity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("push", enabled).apply();
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(settingsActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScreenActionCoroutine(settingsActivity, null, 5));
                return unit;
            }
            default: {
                boolean enabled = ((Boolean) obj).booleanValue();
                SharedPreferences sharedPreferences = settingsActivity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("hide_lock_text", enabled).apply();
                return unit;
            }
        }
    }
}
