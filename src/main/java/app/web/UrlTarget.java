/*
 * Where a link goes, as AppHelpers.resolveUriType sorts it: a TrustedAuthority (opened in the app's
 * web page) or one of the Variant cases.
 */
package app.web;

public abstract class UrlTarget {
}
