/*
 * Five sign-in states, with no data or behaviour beyond the constants.
 */
package app.hotspot;

/** The phone's sign-in state on the hotspot. */
public enum ClientState {

    NOT_SET_UP,

    AWAY,

    NOT_LOGGED_IN,

    PRIVATE_MAC,

    CONNECTED;

}
