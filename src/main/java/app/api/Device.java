/*
 * Holds one device entry as an immutable value: a numeric id, a name, an optional app version and
 * last-use text, and a flag marking the current device. Equals and hashCode cover all five fields,
 * so two entries that differ only in the flag are distinct.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Device {
    public final long id;
    public final String name;
    public final String appVersion;
    public final String lastUsedAt;
    public final boolean current;

    public Device(long id, String name, String appVersion, String lastUsedAt, boolean current) {
        this.id = id;
        this.name = name;
        this.appVersion = appVersion;
        this.lastUsedAt = lastUsedAt;
        this.current = current;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Device)) {
            return false;
        }
        Device device = (Device) obj;
        if (this.id != device.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, device.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, device.appVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastUsedAt, device.lastUsedAt)) {
            return false;
        }
        if (this.current != device.current) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The name is hashed without a null check and must be non-null, while a null appVersion or
        // lastUsedAt adds 0; the flag adds Boolean.hashCode, 1231 for true and 1237 for false,
        // with no final multiply.
        int idHash = Long.hashCode(this.id) * 31;
        int nameHash = (this.name.hashCode() + idHash) * 31;
        int versionHash = (nameHash + (this.appVersion == null ? 0 : this.appVersion.hashCode())) * 31;
        int lastUsedHash = (versionHash + (this.lastUsedAt != null ? this.lastUsedAt.hashCode() : 0)) * 31;
        return Boolean.hashCode(this.current) + lastUsedHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Device(id=");
        builder.append(this.id);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", appVersion=");
        builder.append(this.appVersion);
        builder.append(", lastUsedAt=");
        builder.append(this.lastUsedAt);
        builder.append(", current=");
        builder.append(this.current);
        builder.append(')');
        return builder.toString();
    }
}
