/*
 * Pairs an update version code with a parsed JSON body; both are fixed at construction.
 */
package app.api;

import org.json.JSONObject;

/** Version code together with a JSON body. */
public final class UpdateConfig {

    public final int code;

    public final JSONObject body;

    public UpdateConfig(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }
}
