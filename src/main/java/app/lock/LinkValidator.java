/*
 * Checks URIs before use: isSafeScheme accepts a small allow-list of schemes, while isTrustedLink
 * and isTrustedUrl accept only https links to sample-clinic.example or its subdomains. The trust
 * check rejects user info or backslashes in both the raw text and the parsed authority, then tests
 * scheme and host.
 */
package app.lock;

import android.net.Uri;

import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LinkValidator {
   public static final Set allowedSchemes = SetsKt.setOf(new String[]{"https", "http", "mailto", "tel", "sms"});

   public static boolean isSafeScheme(Uri uri) {
      String scheme = uri.getScheme();
      String lowerScheme = null;
      if (scheme != null) {
         // Locale.ROOT keeps lowercasing independent of the device locale; a missing scheme stays
         // null and is looked up as null.
         Locale locale = Locale.ROOT;
         Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
         lowerScheme = scheme.toLowerCase(locale);
         Intrinsics.checkNotNullExpressionValue(lowerScheme, "toLowerCase(...)");
      }

      return CollectionsKt.contains(allowedSchemes, lowerScheme);
   }

   public static boolean isTrustedLink(Uri uri) {
      if (uri == null) {
         return false;
      } else {
         String text = uri.toString();
         Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
         // Finds the first "://" in the raw string; a negative index means there is none, and then
         // the raw authority scan is skipped.
         int schemeEnd = StringsKt.indexOf(text, "://", 0, false);
         Integer separator = schemeEnd;
         if (schemeEnd < 0) {
            separator = null;
         }

         // Scan the raw authority for user info or backslashes before parsing.
         if (separator != null) {
            int authorityStart = separator.intValue() + 3;
            int authorityEnd = StringsKt.indexOfAny(text, new char[]{'/', '?', '#'}, authorityStart, false);
            String authority = text.substring(authorityStart, authorityEnd < 0 ? text.length() : authorityEnd);
            Intrinsics.checkNotNullExpressionValue(authority, "substring(...)");

            for(int index = 0; index < authority.length(); ++index) {
               char ch = authority.charAt(index);
               if (ch == '@' || ch == '\\') {
                  return false;
               }
            }
         }

         // The parsed URI is checked as well, because its reading of the authority can differ from
         // the raw scan.
         if (uri.getUserInfo() != null) {
            return false;
         } else {
            String encodedAuthority = uri.getEncodedAuthority();
            if (encodedAuthority != null) {
               for(int index = 0; index < encodedAuthority.length(); ++index) {
                  char ch = encodedAuthority.charAt(index);
                  if (ch == '@' || ch == '\\') {
                     return false;
                  }
               }
            }

            if (!StringsKt.equals(uri.getScheme(), "https", true)) {
               return false;
            } else {
               String host = uri.getHost();
               if (host != null && !StringsKt.isBlank(host)) {
                  // Only the exact domain, ignoring case, or a host ending in the dotted suffix
                  // passes, so "xsample-clinic.example" fails.
                  return host.equalsIgnoreCase("sample-clinic.example") || StringsKt.endsWith(host, ".sample-clinic.example", true);
               } else {
                  return false;
               }
            }
         }
      }
   }

   public static boolean isTrustedUrl(String url) {
      // Null or blank input returns false without parsing.
      if (url != null && !StringsKt.isBlank(url)) {
         return isTrustedLink(Uri.parse(url));
      } else {
         return false;
      }
   }
}
