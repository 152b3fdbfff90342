/*
 * Ties a coroutine scope to a Lifecycle: the constructor cancels coroutineContext at once if the state is
 * already DESTROYED, and onStateChanged unregisters the scope with removeObserver and cancels coroutineContext when the state compares at
 * or below DESTROYED.
 */
package androidx.lifecycle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.CoroutineScope;

public final class LifecycleBoundScope implements LifecycleEventObserver, CoroutineScope {
    /** The lifecycle this scope is bound to. */
    public final Lifecycle lifecycle;
    /** Context cancelled once the lifecycle is destroyed. */
    public final CoroutineContext coroutineContext;

    public LifecycleBoundScope(Lifecycle lifecycle, CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
        this.lifecycle = lifecycle;
        this.coroutineContext = coroutineContext;
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            JobKt.cancel(coroutineContext, null);
        }
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Lifecycle lifecycle = this.lifecycle;
        // compareTo <= 0 also matches any Lifecycle.State constant declared before DESTROYED.
        if (lifecycle.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            lifecycle.removeObserver(this);
            JobKt.cancel(this.coroutineContext, null);
        }
    }
}
