/*
 * The fifteen ways a connect attempt can end. Only CONNECTED and ALREADY_CONNECTED count as signed
 * in, so every failure or rejection value answers false to isConnected.
 */
package app.hotspot;

/** How a hotspot connection attempt ended. */
public enum ConnectResult {
    CONNECTED,

    ALREADY_CONNECTED,

    NO_WIFI,

    NOT_COLLEGE_NETWORK,

    NO_CREDENTIALS,

    BAD_CREDENTIALS,

    SESSIONS_FULL,

    WRONG_DEVICE,

    LIMIT_REACHED,

    NETWORK_BUSY,

    SERVER_ERROR,

    INSECURE_PORTAL,

    PRIVATE_MAC,

    NO_ANSWER,

    FAILED;

    /** True for both outcomes that leave the phone signed in. */
    public final boolean isConnected() {
        return this == CONNECTED || this == ALREADY_CONNECTED;
    }

}
