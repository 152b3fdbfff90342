/*
 * A no-argument action that opens a stored URL through the host activity's openUrl. Kinds 0–4 and
 * the default all do the same thing. The fragment must be attached to a MainActivity, because
 * requireActivity throws when it is detached and the cast fails for any other activity.
 */
package app.mobile.ui;

import app.lannoren.mobile.ui.MainActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AccountLinkAction extends Lambda implements Function0 {
    /**
     * Any value takes the same path, so kind changes nothing.
     */
    public final int kind;
    public final AccountFragment fragment;

    /**
     * Passed to openUrl as it is, with no check here.
     */
    public final String url;

    public AccountLinkAction(AccountFragment accountFragment, String url, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = accountFragment;
        this.url = url;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Goes through HostActivity to MainActivity, so both casts must hold.
                HostActivity hostActivity = (HostActivity) this.fragment.requireActivity();
                String url = this.url;
                ((MainActivity) hostActivity).openUrl(url);
                return Unit.INSTANCE;
            case 1:
                HostActivity hostActivity2 = (HostActivity) this.fragment.requireActivity();
                String str2 = this.url;
                ((MainActivity) hostActivity2).openUrl(str2);
                return Unit.INSTANCE;
            case 2:
                HostActivity hostActivity3 = (HostActivity) this.fragment.requireActivity();
                String str3 = this.url;
                ((MainActivity) hostActivity3).openUrl(str3);
                return Unit.INSTANCE;
            case 3:
                HostActivity hostActivity4 = (HostActivity) this.fragment.requireActivity();
                String str4 = this.url;
                ((MainActivity) hostActivity4).openUrl(str4);
                return Unit.INSTANCE;
            case 4:
                HostActivity hostActivity5 = (HostActivity) this.fragment.requireActivity();
                String str5 = this.url;
                ((MainActivity) hostActivity5).openUrl(str5);
                return Unit.INSTANCE;
            default:
                HostActivity hostActivity6 = (HostActivity) this.fragment.requireActivity();
                String str6 = this.url;
                ((MainActivity) hostActivity6).openUrl(str6);
                return Unit.INSTANCE;
        }
    }
}
