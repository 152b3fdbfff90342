/*
 * Lets DevicesActivity reload its device list from two triggers: c gives haptic feedback on
 * refreshLayout and then refreshes, and a refreshes only when the returned result code is -1.
 */
package app.mobile.ui;

import android.view.View;

import app.lannoren.mobile.ui.DevicesActivity;

public final class DevicesActivityCallback implements y2.j, e.b_2 {
    public final DevicesActivity activity;

    public DevicesActivityCallback(DevicesActivity devicesActivity) {
        this.activity = devicesActivity;
    }

    @Override
    public void c() {
        int flags = DevicesActivity.DEFAULT_FLAGS;
        o8.h_2 motionState = MotionUtil.lazyValue;
        DevicesActivity devicesActivity = this.activity;
        View view = devicesActivity.refreshLayout;
        // refreshLayout is late-set; if it is still null, the c9.h_2.i call with "refresh" and the
        // throw end the method before any refresh happens.
        if (view != null) {
            view.performHapticFeedback(4);
            devicesActivity.refreshDevices();
        } else {
            c9.h_2.i("refresh");
            throw null;
        }
    }

    @Override
    public void a(Object obj) {
        e.a_2 result = (e.a_2) obj;
        int flags = DevicesActivity.DEFAULT_FLAGS;
        DevicesActivity devicesActivity = this.activity;
        c9.h_2.e(devicesActivity, "this$0");
        c9.h_2.e(result, "it");
        // -1 is the OK result code.
        if (result.F == -1) {
            devicesActivity.refreshDevices();
        }
    }
}
