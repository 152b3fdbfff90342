/*
 * An activity-result callback whose kind chooses what a call does, so instances differ only by
 * that int: WifiActivity's notification-permission result (kind 24) is taken and not acted on.
 * The class also held bodies of the Firebase components, transport encoders and a camera surface
 * provider, libraries this build does not have; they are gone. The five static instances cover
 * kinds 0 to 4, which take the default branch.
 */
package transition;

import androidx.activity.result.ActivityResultCallback;

/* An activity-result callback; the behaviour is selected by kind. */
public final class SwitchingDispatcher implements ActivityResultCallback<Object> {

    public static final SwitchingDispatcher KIND_ZERO = new SwitchingDispatcher(0);
    public static final SwitchingDispatcher KIND_ONE = new SwitchingDispatcher(1);
    public static final SwitchingDispatcher KIND_TWO = new SwitchingDispatcher(2);
    public static final SwitchingDispatcher KIND_THREE = new SwitchingDispatcher(3);
    public static final SwitchingDispatcher KIND_FOUR = new SwitchingDispatcher(4);
    /** 23 has its own case; any other value takes the default branch. */
    public final int kind;

    public SwitchingDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object obj) {
        Boolean value = (Boolean) obj;
        switch (this.kind) {
            case 23:
                return;
            default:
                value.booleanValue();
                return;
        }
    }

}
