package app.hotspot;

/** What detectPortal made of a page that has no CHAP sign-in to answer. */
public final class PageResult extends PortalPage {
    /** No password field on the page. */
    public static final PageResult noForm = new PageResult();

    /** A password field on the page, but no CHAP sign-in. */
    public static final PageResult passwordForm = new PageResult();
}
