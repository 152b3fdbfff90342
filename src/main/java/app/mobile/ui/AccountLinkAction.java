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
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
            case 1:
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
            case 2:
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
            case 3:
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
            case 4:
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
            default:
                ((MainActivity) this.fragment.requireActivity()).openUrl(this.url);
                return Unit.INSTANCE;
        }
    }
}
