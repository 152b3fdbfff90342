/*
 * Produces a saved-state Bundle from one of two sources chosen by kind: kind 0 passes source to w0_2.a,
 * and any other kind calls saveState on source as a SavedStateRegistry.
 */
package androidx.lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry.SavedStateProvider;
import state.SavedStateRegistry;

public final class SavedStateBundleProvider implements SavedStateProvider {
    /** Selects which source type {@link #source} holds. */
    public final int kind;
    public final Object source;

    public SavedStateBundleProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return w0_2.a((w0_2) this.source);
            default:
                return ((SavedStateRegistry) this.source).saveState();
        }
    }
}
