/*
 * A coroutine body for the home screen that, when run, starts four child jobs on the scope it was
 * created with. These are two SectionCoroutine instances for indices 0 and 1, a third
 * SectionCoroutine from the view-first constructor, and a HomeVisibilityTask in mode 0.
 */
package app.mobile.ui;

import android.view.View;

public final class HomeLaunchCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object result;
    public final HomeFragment controller;
    public final View view;

    public HomeLaunchCoroutine(View view, HomeFragment homeFragment, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.controller = homeFragment;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HomeLaunchCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each call makes a new instance holding the argument, which o later casts to the scope.
        HomeLaunchCoroutine homeLaunchCoroutine = new HomeLaunchCoroutine(this.view, this.controller, continuation);
        homeLaunchCoroutine.result = obj;
        return homeLaunchCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.CoroutineScope scope;
        // b0.e_2.L is applied to the incoming result before any job is started.
        kotlin.ResultKt.throwOnFailure(obj);
        scope = (kotlinx.coroutines.CoroutineScope) this.result;
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeBindingTask(this.controller, this.view, null, 0));
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeBindingTask(this.controller, this.view, null, 1));
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeBindingTask(this.controller, this.view, null, 2));
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeVisibilityTask(this.view, null, 0));
        return kotlin.Unit.INSTANCE;
    }
}
