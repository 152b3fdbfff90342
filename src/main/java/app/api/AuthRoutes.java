/*
 * Lists the account-flow paths and derives the host authority of a fixed accounts URI, lower-cased
 * with Locale.ROOT and empty when Uri returns none.
 */
package app.api;

import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

/** Paths of the account and sign-in pages. */
public abstract class AuthRoutes {
    /**
     * Plain path strings with a leading slash and no host part.
     */
    public static final List<String> authPaths = CollectionsKt.listOf(new String[]{"/login", "/two-factor", "/activate", "/password/reset", "/password/change", "/email/verify", "/confirm-email", "/privacy"});

    public static String hostAuthority() {
        String authority = Uri.parse("https://accounts.sample-clinic.example").getAuthority();
        if (authority == null) {
            authority = "";
        }
        String lowerCase = authority.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }
}
