/*
 * Pairs an integer status code with a parsed JSON body; both are fixed at construction.
 */
package app.api;

import org.json.JSONObject;

/** Status code together with a JSON body. */
public final class RawResponse {

    public final int code;

    public final JSONObject body;

    public RawResponse(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }
}
