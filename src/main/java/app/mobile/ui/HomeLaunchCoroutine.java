/*
 * A coroutine body for the home screen that, when run, starts four child jobs on the scope it was
 * created with. These are two SectionCoroutine instances for indices 0 and 1, a third
 * SectionCoroutine from the view-first constructor, and a ViewCollectJob in mode 0.
 */
package app.mobile.ui;

import android.view.View;

public final class HomeLaunchCoroutine extends u8.i implements b9.p_2 {
    public Object result;
    public final HomeFragment controller;
    public final View view;

    public HomeLaunchCoroutine(View view, HomeFragment homeFragment, s8.d_2 continuation) {
        super(2, continuation);
        this.controller = homeFragment;
        this.view = view;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((HomeLaunchCoroutine) l((m9.w_2) obj, (s8.d_2) obj2)).o(o8.k_2.a);
    }

    @Override
    public final s8.d_2 l(Object obj, s8.d_2 continuation) {
        // Each call makes a new instance holding the argument, which o later casts to the scope.
        HomeLaunchCoroutine homeLaunchCoroutine = new HomeLaunchCoroutine(this.view, this.controller, continuation);
        homeLaunchCoroutine.result = obj;
        return homeLaunchCoroutine;
    }

    @Override
    public final Object o(Object obj) {
        m9.w_2 scope;
        // b0.e_2.L is applied to the incoming result before any job is started.
        b0.e_2.L(obj);
        scope = (m9.w_2) this.result;
        m9.y_2.o(scope, null, new SectionCoroutine(this.controller, this.view, null, 0), 3);
        m9.y_2.o(scope, null, new SectionCoroutine(this.controller, this.view, null, 1), 3);
        m9.y_2.o(scope, null, new SectionCoroutine(this.view, this.controller, null), 3);
        m9.y_2.o(scope, null, new ViewCollectJob(this.view, null, 0), 3);
        return o8.k_2.a;
    }
}
