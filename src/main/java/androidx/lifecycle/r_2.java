/*
 * Ties a coroutine scope to the p_2 in F: the constructor cancels G at once if the state is
 * already DESTROYED, and g unregisters the scope with n and cancels G when the state compares at
 * or below DESTROYED.
 */
package androidx.lifecycle;

import checks.Intrinsics;
import continuations.CoroutineContext;
import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;

public final class r_2 implements u_2, CoroutineScope {
    /** The lifecycle this scope is bound to. */
    public final p_2 F;
    /** Context cancelled once the lifecycle is destroyed. */
    public final CoroutineContext G;

    public r_2(p_2 lifecycle, CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
        this.F = lifecycle;
        this.G = coroutineContext;
        if (lifecycle.k() == o_2.DESTROYED) {
            CoroutineBuilders.cancelScope(coroutineContext, null);
        }
    }

    @Override
    public final CoroutineContext a() {
        return this.G;
    }

    @Override
    public final void g(w_2 source, n_2 event) {
        p_2 lifecycle = this.F;
        // compareTo <= 0 also matches any o_2 constant declared before DESTROYED.
        if (lifecycle.k().compareTo(o_2.DESTROYED) <= 0) {
            lifecycle.n(this);
            CoroutineBuilders.cancelScope(this.G, null);
        }
    }
}
