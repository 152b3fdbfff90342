/*
 * Two distinct singletons, hidden and visible. With no equals of their own, they are compared by
 * identity.
 */
package app.hotspot;

public final class PullPlanObjects extends HotspotManager.PullPlan {
    public static final PullPlanObjects hidden = new PullPlanObjects();
    public static final PullPlanObjects visible = new PullPlanObjects();
}
