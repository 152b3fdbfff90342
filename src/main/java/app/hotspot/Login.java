/*
 * Wraps the ChapForm that detectPortal found. It is the one PortalPage result that carries a sign-in
 * to answer. Its equality, hash and text all come from that form.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;

/** A page carrying a CHAP sign-in form that can be answered. */
public final class Login extends PortalPage {
    public final ChapForm form;

    public Login(ChapForm form) {
        this.form = form;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof Login)) return false;
        return Intrinsics.areEqual(form, ((Login) other).form);
    }

    @Override
    public final int hashCode() {
        return form.hashCode();
    }

    @Override
    public final String toString() {
        return "Login(" + "form=" + form + ")";
    }
}
