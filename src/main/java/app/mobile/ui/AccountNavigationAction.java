/*
 * A no-argument action for an AccountFragment. Index 0 opens SettingsActivity, index 1 opens
 * DevicesActivity, and any other value opens the two-factor page through MainActivity.openUrl.
 * Every branch returns Unit.INSTANCE and needs the fragment to be attached.
 */
package app.mobile.ui;

import android.content.Intent;

import app.lannoren.mobile.ui.DevicesActivity;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.SettingsActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AccountNavigationAction extends Lambda implements Function0 {
    /**
     * 0 and 1 pick a screen; every other value opens the two-factor page.
     */
    public final int index;
    public final AccountFragment owner;

    public AccountNavigationAction(AccountFragment accountFragment, int index) {
        super(0);
        this.index = index;
        this.owner = accountFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                AccountFragment fragment = owner;
                // The intent is built from the fragment's context but started with the page
                // transition on its activity.
                ((BaseTabActivity) fragment.requireActivity()).startActivityWithTransition(new Intent(fragment.requireContext(), SettingsActivity.class));
                return Unit.INSTANCE;
            case 1:
                AccountFragment fragment2 = owner;
                ((BaseTabActivity) fragment2.requireActivity()).startActivityWithTransition(new Intent(fragment2.requireContext(), DevicesActivity.class));
                return Unit.INSTANCE;
            default:
                // Any host activity other than MainActivity throws ClassCastException.
                ((MainActivity) owner.requireActivity()).openUrl("https://sample-clinic.example/two-factor");
                return Unit.INSTANCE;
        }
    }
}
