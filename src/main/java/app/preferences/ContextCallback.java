/*
 * Shared Function1 that null-checks its Context argument and returns an empty list, ignoring the
 * context itself; INSTANCE is created with arity 1, matching its single parameter.
 */
package app.preferences;

import android.content.Context;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextCallback extends Lambda implements Function1 {
    public static final ContextCallback INSTANCE = new ContextCallback(1);

    @Override
    public final Object invoke(Object input) {
        Context context = (Context) input;
        Intrinsics.checkNotNullParameter(context, "");
        return EmptyList.INSTANCE;
    }

    public ContextCallback(int arity) {
        super(arity);
    }
}
