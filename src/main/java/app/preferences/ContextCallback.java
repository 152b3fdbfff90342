package app.preferences;

import android.content.Context;

import functions.Transform;

import hotspot.HotspotAttempt;

import runtime.Intrinsics;
import runtime.Lambda;

public final class ContextCallback extends Lambda implements Transform {
    public static final ContextCallback INSTANCE = new ContextCallback(1);

    @Override
    public final Object invoke(Object input) {
        Context context = (Context) input;
        Intrinsics.checkNotNullParameter(context, "");
        return HotspotAttempt.INSTANCE;
    }

    public ContextCallback(int arity) {
        super(arity);
    }
}
