/*
 * Holds one remembered sign-in device as an immutable value: an id, browser, platform, optional IP
 * and last-use text, plus a summary that joins browser and platform into one display line.
 * Equality and hashing use all five fields.
 */
package app.api;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class TrustedDevice {
    public final long id;
    public final String browser;
    public final String platform;
    public final String ip;
    public final String lastUsedAt;

    /**
     * The id is the last constructor parameter though it is the first field; the four texts share
     * one type, so the compiler does not check their order.
     */
    public TrustedDevice(String browser, String platform, String ip, String lastUsedAt, long id) {
        this.id = id;
        this.browser = browser;
        this.platform = platform;
        this.ip = ip;
        this.lastUsedAt = lastUsedAt;
    }

    /** Browser and platform, skipping blank parts, joined with a middle dot. */
    public final String summary() {
        // Browser comes before platform, and a fresh ArrayList keeps each non-blank part, preserving
        // that order before they are joined.
        Iterable parts = CollectionsKt.listOf(new String[]{this.browser, this.platform});
        ArrayList arrayList = new ArrayList();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                arrayList.add(part);
            }
        }
        return CollectionsKt.joinToString(arrayList, " · ", "", "", -1, "...", null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrustedDevice)) {
            return false;
        }
        TrustedDevice trustedDevice = (TrustedDevice) obj;
        if (this.id != trustedDevice.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.browser, trustedDevice.browser)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.platform, trustedDevice.platform)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ip, trustedDevice.ip)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastUsedAt, trustedDevice.lastUsedAt)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int idHash = Long.hashCode(this.id) * 31;
        // Browser and platform are hashed without null checks and must be non-null; ip and
        // lastUsedAt add 0 when null, and the last term is not multiplied by 31.
        int browserHash = (this.browser.hashCode() + idHash) * 31;
        int platformHash = (this.platform.hashCode() + browserHash) * 31;
        int ipHash = (platformHash + (this.ip == null ? 0 : this.ip.hashCode())) * 31;
        return ipHash + (this.lastUsedAt != null ? this.lastUsedAt.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TrustedDevice(id=");
        builder.append(this.id);
        builder.append(", browser=");
        builder.append(this.browser);
        builder.append(", platform=");
        builder.append(this.platform);
        builder.append(", ip=");
        builder.append(this.ip);
        builder.append(", lastUsedAt=");
        builder.append(this.lastUsedAt);
        builder.append(')');
        return builder.toString();
    }
}
