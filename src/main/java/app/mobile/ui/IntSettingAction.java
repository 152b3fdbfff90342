/*
 * Wraps a one-argument callback that reads obj as a Number and hands its int value, with the
 * stored settingId, to BaseTabActivity.applySetting on host. Both kinds do the same work; kind 0
 * returns Boolean false and any other kind returns o8.k_2.a, so a non-numeric obj fails with a
 * ClassCastException.
 */
package app.mobile.ui;

public final class IntSettingAction extends c9.i implements b9.l_2 {
    public final int kind;
    public final BaseTabActivity host;
    public final int settingId;

    public IntSettingAction(BaseTabActivity host, int settingId, int kind) {
        super(1);
        this.kind = kind;
        this.host = host;
        this.settingId = settingId;
    }

    @Override
    public final Object i(Object obj) {
        o8.k_2 unit = o8.k_2.a;
        switch (this.kind) {
            case 0:
                int value = ((Number) obj).intValue();
                BaseTabActivity.applySetting(this.host, value, this.settingId);
                return false;
            default:
                int value2 = ((Number) obj).intValue();
                BaseTabActivity.applySetting(this.host, value2, this.settingId);
                return unit;
        }
    }
}
