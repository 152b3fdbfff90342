/*
 * Value object holding one authority string, with equality and hash code based only on that
 * string, so two instances with the same authority act as the same map key or set member.
 */
package app.web;

import kotlin.jvm.internal.Intrinsics;

public final class TrustedAuthority extends UrlTarget {
    public final String authority;

    public TrustedAuthority(String authority) {
        this.authority = authority;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TrustedAuthority)) return false;
        TrustedAuthority other = (TrustedAuthority) obj;
        if (!Intrinsics.areEqual(this.authority, other.authority)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // authority must be non-null, since it is dereferenced directly here.
        return this.authority.hashCode();
    }

    @Override
    public String toString() {
        return "Trusted(authority=" + this.authority + ")";
    }
}
