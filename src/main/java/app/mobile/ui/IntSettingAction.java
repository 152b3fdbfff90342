/*
 * Wraps a one-argument callback that reads obj as a Number and hands its int value, with the
 * stored settingId, to BaseTabActivity.applySetting on host. Both kinds do the same work; kind 0
 * returns Boolean false and any other kind returns Unit.INSTANCE, so a non-numeric obj fails with a
 * ClassCastException.
 */
package app.mobile.ui;

public final class IntSettingAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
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
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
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
