/*
 * Failure branch of ApiResult. It carries the status code plus an error string, a message string
 * and a JSON body, any of which may be null. equals compares all four fields. hashCode uses the
 * same four, with a null field adding 0 at its step.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiFailure extends ApiResult {

    public final int code;

    @Nullable
    public final String error;

    @Nullable
    public final String message;

    @Nullable
    public final JSONObject body;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApiFailure)) return false;
        ApiFailure that = (ApiFailure) other;
        // The int comparison runs first, so results with different codes return false before any
        // string or JSON comparison.
        if (this.code != that.code) return false;
        if (!Intrinsics.areEqual(this.error, that.error)) return false;
        if (!Intrinsics.areEqual(this.message, that.message)) return false;
        return Intrinsics.areEqual(this.body, that.body);
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.code);
        result = result * 31 + (this.error == null ? 0 : this.error.hashCode());
        result = result * 31 + (this.message == null ? 0 : this.message.hashCode());
        // Integer.hashCode(n) is n itself, so for code 404 with all three others null the hash is
        // 404 × 31 × 31 × 31.
        result = result * 31 + (this.body == null ? 0 : this.body.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Fail(code=" + this.code + ", error=" + this.error + ", message=" + this.message + ", body=" + this.body + ')';
    }

    public ApiFailure(int code, String error, String message, JSONObject body) {
        this.code = code;
        this.error = error;
        this.message = message;
        this.body = body;
    }
}
