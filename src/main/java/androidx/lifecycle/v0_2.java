/*
 * Produces a saved-state Bundle from one of two sources chosen by a: kind 0 passes b to w0_2.a,
 * and any other kind calls saveState on b as a SavedStateRegistry.
 */
package androidx.lifecycle;

import android.os.Bundle;

import providers.SavedStateProvider;
import state.SavedStateRegistry;

public final class v0_2 implements SavedStateProvider {
    /** Selects which source type {@link #b} holds. */
    public final int a;
    public final Object b;

    public v0_2(int kind, Object source) {
        this.a = kind;
        this.b = source;
    }

    @Override
    public final Bundle a() {
        switch (this.a) {
            case 0:
                return w0_2.a((w0_2) this.b);
            default:
                return ((SavedStateRegistry) this.b).saveState();
        }
    }
}
