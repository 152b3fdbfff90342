/*
 * Immutable description of one web session entry: id, browser, platform, and optional ip and
 * last-active text. browserPlatform builds a one-line label from browser and platform. The other
 * methods give value equality and hashing over all five fields.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class WebSession {

    public final String id;

    public final String browser;

    public final String platform;

    @Nullable
    public final String ip;

    @Nullable
    public final String lastActiveAt;

    /** Browser and platform, skipping blank parts, joined by " · ". */
    public final String browserPlatform() {
        Iterable parts = CollectionsKt.listOf(new String[]{this.browser, this.platform});
        ArrayList nonBlank = new ArrayList<>();
        for (Object part : parts) {
            // A blank part is dropped, so a blank platform leaves only the browser with no
            // dangling separator. If both parts are blank, nothing remains to join.
            if (!StringsKt.isBlank((String) part)) {
                nonBlank.add(part);
            }
        }
        // This is the same join call Profile.displayTitle makes, here with " · " instead of a
        // single space.
        return CollectionsKt.joinToString(nonBlank, " · ", "", "", -1, "...", null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WebSession)) return false;
        WebSession that = (WebSession) other;
        // Intrinsics.areEqual is null-tolerant: it is true for two nulls and otherwise calls
        // equals on the first argument. Comparison stops at the first field that differs.
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.browser, that.browser)) return false;
        if (!Intrinsics.areEqual(this.platform, that.platform)) return false;
        if (!Intrinsics.areEqual(this.ip, that.ip)) return false;
        return Intrinsics.areEqual(this.lastActiveAt, that.lastActiveAt);
    }

    @Override
    public int hashCode() {
        // Follows the same field order as equals. A null ip or lastActiveAt adds 0 at its step,
        // and each step multiplies the running value by 31.
        int result = this.id.hashCode();
        result = result * 31 + this.browser.hashCode();
        result = result * 31 + this.platform.hashCode();
        result = result * 31 + (this.ip == null ? 0 : this.ip.hashCode());
        result = result * 31 + (this.lastActiveAt == null ? 0 : this.lastActiveAt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The ip appears in the output as text, or as "null" when absent.
        return "WebSession(id=" + this.id + ", browser=" + this.browser + ", platform=" + this.platform + ", ip=" + this.ip + ", lastActiveAt=" + this.lastActiveAt + ')';
    }

    public WebSession(String id, String browser, String platform, String ip, String lastActiveAt) {
        this.id = id;
        this.browser = browser;
        this.platform = platform;
        this.ip = ip;
        this.lastActiveAt = lastActiveAt;
    }
}
