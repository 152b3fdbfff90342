/*
 * Holds the patterns usernames are checked against and normalizeUsername. normalizeUsername folds
 * a username to lower-case ASCII letters, digits and dots.
 */
package app.hotspot;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.Locale;

/** Username normalisation and the patterns usernames are checked against. */
public abstract class UsernameFilter {
    /**
     * Matches any one character in U+0600–06FF, U+0750–077F, U+FB50–FDFF or U+FE70–FEFF. These are
     * whole Arabic blocks, not only digits.
     */
    public static final Regex arabicPattern = new Regex("[\\u0600-\\u06FF\\u0750-\\u077F\\uFB50-\\uFDFF\\uFE70-\\uFEFF]");
    /**
     * Allows the empty string and any length. passwordPattern below needs 1 to 128 characters.
     * Both accept @ and * but no dot.
     */
    public static final Regex passwordCharsPattern = new Regex("[A-Za-z0-9@*]*");
    /**
     * Only lower-case letters, digits and dots, from 1 to 64 characters.
     */
    public static final Regex usernamePattern = new Regex("[a-z0-9.]{1,64}");
    public static final Regex passwordPattern = new Regex("[A-Za-z0-9@*]{1,128}");

    /**
     * Lower-cases the username and keeps only a-z, 0-9 and '.', turning Arabic-Indic and
     * Extended Arabic-Indic digits into ASCII digits.
     */
    public static String normalizeUsername(String username) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        // Locale.ROOT keeps the lower-casing free of locale rules.
        String lower = username.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");

        for (int length = lower.length(); i < length; ++i) {
            int c = lower.charAt(i);
            int mapped;
            // '{' follows 'z' and ':' follows '9', so the ranges are a–z and 0–9.
            if ('a' <= c && c < '{' || '0' <= c && c < ':' || c == '.') {
                mapped = c;
                out.append((char) mapped);
            } else if ('\u0660' <= c && c < 1642) {
                mapped = c - 1584;
                out.append((char) mapped);
            } else if ('\u06f0' <= c && c < 1786) {
                mapped = c - 1728;
                out.append((char) mapped);
            }
        }

        // Every other character is dropped silently, so "Ab_C.7" gives "abc.7", and input with no
        // kept character gives "".
        String normalized = out.toString();
        Intrinsics.checkNotNullExpressionValue(normalized, "toString(...)");
        return normalized;
    }
}
