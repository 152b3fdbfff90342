/*
 * Where a link should open, as AppHelpers' Uri.toUrlTarget() classes it: a TrustedAuthority (one of
 * the app's own hosts, opened in the app) or one of the Variant values (about:blank in place, another
 * safe scheme in the browser, anything else blocked).
 */
package ea;

public abstract class UrlTarget {
}
