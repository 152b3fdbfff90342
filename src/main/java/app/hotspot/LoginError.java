/*
 * Seven rejection causes, with no data or methods of their own.
 */
package app.hotspot;

/** The cause the hotspot's server gives for rejecting a login. */
public enum LoginError {
    BAD_CREDENTIALS,

    SESSIONS_FULL,

    WRONG_DEVICE,

    LIMIT_REACHED,

    NETWORK_BUSY,

    SERVER,

    UNKNOWN,
}
