/*
 * Success branch of ApiResult, pairing the status code with the JSON body; both are always set.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiSuccess extends ApiResult {

    public final int code;

    public final JSONObject body;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApiSuccess)) return false;
        ApiSuccess that = (ApiSuccess) other;
        return this.code == that.code && Intrinsics.areEqual(this.body, that.body);
    }

    @Override
    public int hashCode() {
        // The hash is the code's hash times 31 plus the body's hash. Integer.hashCode(n) is n, so
        // code 200 contributes 6200 before the body is added.
        return Integer.hashCode(this.code) * 31 + this.body.hashCode();
    }

    @Override
    public String toString() {
        return "Ok(code=" + this.code + ", body=" + this.body + ')';
    }

    public ApiSuccess(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }
}
