/*
 * Immutable record of one project entry: slug, name, url, an optional iconUrl and a role. Value
 * equality and hashing cover all five fields.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class Project {

    public final String slug;

    public final String name;

    public final String url;

    @Nullable
    public final String iconUrl;

    public final String role;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Project)) return false;
        Project that = (Project) other;
        // Fields are compared in declaration order and the method returns at the first mismatch.
        // Intrinsics.areEqual lets a null iconUrl match only another null.
        if (!Intrinsics.areEqual(this.slug, that.slug)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.url, that.url)) return false;
        if (!Intrinsics.areEqual(this.iconUrl, that.iconUrl)) return false;
        return Intrinsics.areEqual(this.role, that.role);
    }

    @Override
    public int hashCode() {
        // Mirrors the field set in equals so equal projects hash equally; a null iconUrl adds 0 at
        // its step.
        int result = this.slug.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + this.url.hashCode();
        result = result * 31 + (this.iconUrl == null ? 0 : this.iconUrl.hashCode());
        result = result * 31 + this.role.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Project(slug=" + this.slug + ", name=" + this.name + ", url=" + this.url + ", iconUrl=" + this.iconUrl + ", role=" + this.role + ')';
    }

    /**
     * Arguments are stored as given, with no checks.
     */
    public Project(String slug, String name, String url, String iconUrl, String role) {
        this.slug = slug;
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.role = role;
    }
}
