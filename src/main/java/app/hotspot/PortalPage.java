/*
 * The root of what PortalDetector.detectPortal makes of a captive-portal page: a Login that carries a
 * CHAP sign-in to answer, or PageResult.passwordForm / PageResult.noForm.
 */
package app.hotspot;

/** A captive-portal page as detectPortal classes it. */
public abstract class PortalPage {
}
