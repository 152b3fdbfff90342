/*
 * Turns strings from a captive portal into typed results. detectPortal looks for a hexMD5 call,
 * decodes its two string arguments with decodeEscapes, and finds a /login address from a form
 * action or the page URL. isPortalUri limits that address to plain HTTP on a portal host. A
 * complete match becomes a Login; otherwise the page is classed by whether it has a password
 * input. parseAuthReply reads a sign-in reply into an XmlReply, and hasDataError checks a page for
 * data-error markers.
 */
package app.hotspot;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Detecting that a captive portal is in front of the connection, reading out the fields of
 * its login document and parsing the letter given back from a sign in attempt.
 *
 * The parsers are free from Android entirely, and called with strings.
 */
public abstract class PortalDetector {

    /**
     * The hotspot router's address: 10.10.10.1 on the campus Wi-Fi. The "hotspot.router" system
     * property points it at another address, such as a stand-in portal on this machine.
     */
    public static final String routerHost = System.getProperty("hotspot.router", "10.10.10.1");
    /**
     * The hosts isPortalUri accepts. It lower-cases a URI's host before testing it here, so
     * entries must be written in lower case.
     */
    public static final Set portalHosts = kotlin.collections.SetsKt.setOf(new String[]{"portal.example", PortalDetector.routerHost, "u.net"});
    /**
     * Groups 2 and 4 are the bodies of the two quoted literals around the first and last '+'. The
     * (?!\1) part lets an escaped or other-type quote sit inside a literal without ending it. In
     * hexMD5('\001' + x + '\143\041'), group 2 is \001 and group 4 is \143\041. DOT_MATCHES_ALL
     * lets the call span line breaks.
     */
    public static final Regex hashLoginPattern = new Regex("hexMD5\\(\\s*(['\"])((?:\\\\.|(?!\\1).)*)\\1\\s*\\+[^'\"]*?\\+\\s*(['\"])((?:\\\\.|(?!\\3).)*)\\3\\s*\\)", RegexOption.DOT_MATCHES_ALL);
    /**
     * Matches only the opening form tag, so the action is read from that tag text alone.
     */
    public static final Regex formPattern = new Regex("<form\\b[^>]*>", RegexOption.IGNORE_CASE);
    public static final Regex macPattern;
    /**
     * Group 2 is the value inside matching quotes. An unquoted action never matches, so that form
     * is skipped.
     */
    public static final Regex actionPattern = new Regex("\\baction\\s*=\\s*(['\"])(.*?)\\1", RegexOption.IGNORE_CASE);
    public static final Regex passwordPattern;
    public static final Regex responseCodePattern;
    public static final Regex replyMessagePattern;

    static {
        // The quote before password is optional and no boundary follows it. Both type=password and
        // type="password" match.
        passwordPattern = new Regex("<input\\b[^>]*type\\s*=\\s*['\"]?password", RegexOption.IGNORE_CASE);
        // Needs a span with id="clientMac" and a data-mac of six colon-separated hex pairs, in
        // double quotes. Group 1 is that address.
        macPattern = new Regex("<span\\b[^>]*\\bid=\"clientMac\"[^>]*\\bdata-mac=\"([0-9A-Fa-f]{2}(?::[0-9A-Fa-f]{2}){5})\"");
        // Group 1 is the digit run, with whitespace allowed on either side.
        responseCodePattern = new Regex("<ResponseCode>\\s*(\\d+)\\s*</ResponseCode>");
        // The lazy match keeps each ReplyMessage element separate, and DOT_MATCHES_ALL lets a
        // message run over lines.
        replyMessagePattern = new Regex("<ReplyMessage>(.*?)</ReplyMessage>", RegexOption.DOT_MATCHES_ALL);
    }

    /**
     * Detects a portal from a landing page.
     *
     * @param html    The document body the portal redirected the network check to.
     * @param pageUrl Where that document was served from, so a relative path in its form
     *                can be resolved. Should be the URL you were taken to, not the one you
     *                asked for.
     */
    public static PortalPage detectPortal(String html, String pageUrl) {
        Intrinsics.checkNotNullParameter(html, "html");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        MatchResult hashLogin = hashLoginPattern.find(html, 0);
        // Without a hexMD5 match there is no sign-in to answer, and the page goes straight to the
        // password check.
        if (hashLogin != null) {
            // decodeEscapes gives null for an undecodable literal. That is caught by the check
            // before building a Login.
            byte[] chapId = decodeEscapes(hashLogin.getGroupValues().get(2));
            byte[] challenge = decodeEscapes(hashLogin.getGroupValues().get(4));
            Object parsed;
            try {
                parsed = new URI(pageUrl);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            String portal = null;
            URI pageUri = (URI) (parsed instanceof kotlin.Result.Failure ? null : parsed);
            // With no page URI the form search is skipped and portal stays null, so no Login can
            // come back.
            if (pageUri != null) {
                Iterator forms = formPattern.findAll(html, 0).iterator();
                while (true) {
                    String host;
                    if (forms.hasNext()) {
                        String tag = ((MatchResult) forms.next()).getValue();
                        Intrinsics.checkNotNullExpressionValue(tag, "group(...)");
                        MatchResult actionMatch = actionPattern.find(tag, 0);
                        if (actionMatch == null) {
                            continue;
                        }
                        String action = actionMatch.getGroupValues().get(2);
                        if (action == null) {
                            continue;
                        }
                        String raw = StringsKt.trim(action).toString();
                        if (raw == null) {
                            continue;
                        }
                        Object resolved;
                        try {
                            resolved = pageUri.resolve(raw.replace("&amp;", "&"));
                        } catch (Throwable e) {
                            resolved = ResultKt.createFailure(e);
                        }
                        // A form whose action cannot be resolved is skipped rather than ending the
                        // search.
                        if (resolved instanceof kotlin.Result.Failure) {
                            resolved = null;
                        }
                        URI actionUri = (URI) resolved;
                        // getPath excludes the query, so /login?dst=x passes. /login/ and /Login
                        // do not.
                        if (actionUri == null || !isPortalUri(actionUri) || !Intrinsics.areEqual(actionUri.getPath(), "/login")) {
                            continue;
                        }
                        host = actionUri.getHost();
                    } else {
                        if (!isPortalUri(pageUri)) {
                            break;
                        }
                        host = pageUri.getHost();
                    }
                    // Only the host is carried into portal, so the action's query string and the
                    // page's own path never reach it.
                    portal = "http://" + host + "/login";
                    break;
                }
            }
            // All three parts must be present and both byte arrays non-empty. Otherwise a page
            // with a hexMD5 call is still classed only by its password field.
            if (chapId != null && challenge != null && chapId.length != 0 && challenge.length != 0 && portal != null) {
                return new Login(new ChapForm(portal, chapId, challenge));
            }
        }

        return passwordPattern.containsMatchIn(html) ? PageResult.passwordForm : PageResult.noForm;
    }

    /** Whether the page marks any of [codes] as its data-error. */
    public static final boolean hasDataError(String html, String... codes) {
        // With no codes the loop never runs and the answer is false.
        int length = codes.length;
        for (int i = 0; i < length; i++) {
            // Each code is looked for as the exact text data-error="code", with double quotes and
            // no spaces.
            if (html.contains("data-error=\"" + codes[i] + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** A plain HTTP URL addressed to one of the portal's hosts. */
    public static boolean isPortalUri(URI uri) {
        if ("http".equalsIgnoreCase(uri.getScheme()) && (uri.getPort() == -1 || uri.getPort() == 80)) {
            String host = uri.getHost();
            String lowerHost;
            if (host != null) {
                // Locale.ROOT keeps the lower-casing free of locale rules such as the Turkish
                // dotless i.
                lowerHost = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerHost, "toLowerCase(...)");
            } else {
                lowerHost = null;
            }
            // A URI without a host reaches this test as null.
            if (portalHosts.contains(lowerHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The body of a JavaScript string literal, unwrapped to the bytes it stands for.
     *
     * Returns `null` when it holds a character or an escape that is not a single byte, or a
     * broken escape.
     */
    public static byte[] decodeEscapes(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A plain character is kept only if it fits in one byte, up to U+00FF. A higher one
            // falls to the null return below.
            if (c != '\\') {
                if (c <= '\u00ff') {
                    out.write(c);
                    i++;
                    continue;
                }
            } else {
                // end starts just past the backslash. A backslash that ends the string fails this
                // test and returns null.
                int end = i + 1;
                if (end < s.length()) {
                    char escaped = s.charAt(end);
                    // Up to three octal digits are read after the backslash, stopping at the first
                    // non-octal one. \101 gives 1*64+0*8+1 = 65. \08 reads only the 0, and the 8
                    // is then taken as a plain character.
                    if ('0' <= escaped && escaped < '8') {
                        // octal escape of up to three digits
                        int value = 0;
                        for (; end < s.length() && end < i + 4; end++) {
                            char digit = s.charAt(end);
                            if ('0' > digit || digit >= '8') {
                                break;
                            }
                            // Subtracting 48, the code of '0', turns the digit character into its
                            // value.
                            value = value * 8 + (s.charAt(end) - 48);
                        }
                        // Three octal digits can reach 511. \400 gives 256, which does not fit a
                        // byte, so the whole string fails.
                        if (value > 255) {
                            return null;
                        }
                        out.write(value);
                    } else {
                        // n, r and t become control characters. Any other character up to U+00FF
                        // stands for itself, so \' gives a quote, \\ a backslash and \b the letter
                        // b.
                        if (escaped != 'x') {
                            if (escaped == 'n') {
                                escaped = '\n';
                            } else if (escaped == 'r') {
                                escaped = '\r';
                            } else if (escaped == 't') {
                                escaped = '\t';
                            } else if (escaped > '\u00ff') {
                                return null;
                            }
                            out.write(escaped);
                            i += 2;
                            continue;
                        }
                        // \xHH
                        end = i + 4;
                        // end = i + 4 spans the backslash, the x and exactly two digits. A string
                        // cut short returns null.
                        if (end > s.length()) {
                            return null;
                        }
                        i += 2;
                        String hex = s.substring(i, end);
                        Intrinsics.checkNotNullExpressionValue(hex, "substring(...)");
                        Integer value = StringsKt.toIntOrNull(hex, 16);
                        // A null value here fails the whole string. \x41 gives 65.
                        if (value == null) {
                            return null;
                        }
                        out.write(value.intValue());
                    }
                    // For octal and hex, end already points past the consumed digits.
                    i = end;
                    continue;
                }
            }
            // Reached for a character above U+00FF, or for a backslash with nothing after it.
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Reads an AuthenticationReply response into the code and messages it carries, or
     * `null` if that is not what came back.
     */
    public static XmlReply parseAuthReply(String html) {
        // A body lacking AuthenticationReply gets null before any regex runs.
        if (!html.contains("AuthenticationReply")) {
            return null;
        } else {
            MatchResult codeMatch = responseCodePattern.find(html, 0);
            if (codeMatch != null) {
                String codeText = codeMatch.getGroupValues().get(1);
                if (codeText != null) {
                    // The code is read in base 10, so <ResponseCode> 50 </ResponseCode> gives 50.
                    // If any step here fails, the result is null rather than an XmlReply with a
                    // default code.
                    Integer code = StringsKt.toIntOrNull(codeText, 10);
                    if (code != null) {
                        int intValue = code;
                        kotlin.sequences.Sequence matches = replyMessagePattern.findAll(html, 0);
                        ReplyFormatter formatter = ReplyFormatter.REPLY_MESSAGE;
                        // Messages are collected in page order, each passed through REPLY_MESSAGE.
                        List messages = SequencesKt.toList(SequencesKt.map(matches, formatter));
                        return new XmlReply(intValue, messages);
                    }
                }
            }

            return null;
        }
    }

}
