/*
 * Immutable value holding one user's account data as a flat record: identity strings, an admin
 * flag, optional photo and gender, several lists, counters such as unread and newGuides, and
 * security warnings with a tip. The constructor stores every argument as given, and nothing is
 * reassigned afterwards, though the lists are held by reference. equals, hashCode and toString all
 * walk the same twenty-one fields. displayTitle builds the heading text from title, shortName and
 * name.
 */
package app.api;

import androidx.annotation.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Map;

public final class Profile {

    public final String name;

    public final String shortName;

    public final String email;

    public final String staffId;

    public final boolean isAdmin;

    @Nullable
    public final String photoUrl;

    @Nullable
    public final String gender;

    public final ArrayList projects;

    public final Map links;

    public final int unread;

    /**
     * Boxed so that a missing value (null) stays distinct from a count of zero; equals treats two
     * nulls as equal and hashCode adds 0 for null.
     */
    @Nullable
    public final Integer activeCommittees;

    public final int newGuides;

    public final String title;

    @Nullable
    public final Integer assignments;

    public final ArrayList comingUp;

    public final ArrayList pinned;

    public final int pinnedMore;

    public final ArrayList upcoming;

    /**
     * Null is a third state alongside true and false; equals matches null only with null, and
     * hashCode adds 0 for it.
     */
    @Nullable
    public final Boolean twoFactor;

    public final ArrayList securityWarnings;

    public final String securityTip;

    /** Title followed by the short name (the full name when the short name is blank),
     * skipping blank parts, joined by spaces. */
    public final String displayTitle() {
        // A blank shortName (empty or whitespace only) falls back to the full name, so shortName "
        // " uses name instead.
        String base = StringsKt.isBlank(this.shortName) ? this.name : this.shortName;
        Iterable parts = CollectionsKt.listOf(new String[]{this.title, base});
        ArrayList nonBlank = new ArrayList<>();
        // Blank parts are dropped before joining. A blank title therefore leaves only the name
        // part, with no leading separator, and if both parts are blank the list passed on is
        // empty.
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlank.add(part);
            }
        }
        // This is the same join call WebSession.browserPlatform makes, here with a single space as
        // the separator instead of " · ".
        return CollectionsKt.joinToString(nonBlank, " ", "", "", -1, "...", null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Profile)) return false;
        Profile that = (Profile) other;
        // Nullable fields go through Intrinsics.areEqual, so two nulls match. The non-null fields
        // call equals directly, and the lists compare element by element in order.
        return this.name.equals(that.name)
            && this.shortName.equals(that.shortName)
            && this.email.equals(that.email)
            && Intrinsics.areEqual(this.staffId, that.staffId)
            && this.isAdmin == that.isAdmin
            && Intrinsics.areEqual(this.photoUrl, that.photoUrl)
            && Intrinsics.areEqual(this.gender, that.gender)
            && this.projects.equals(that.projects)
            && this.links.equals(that.links)
            && this.unread == that.unread
            && Intrinsics.areEqual(this.activeCommittees, that.activeCommittees)
            && this.newGuides == that.newGuides
            && Intrinsics.areEqual(this.title, that.title)
            && Intrinsics.areEqual(this.assignments, that.assignments)
            && this.comingUp.equals(that.comingUp)
            && Intrinsics.areEqual(this.twoFactor, that.twoFactor)
            && this.pinned.equals(that.pinned)
            && this.pinnedMore == that.pinnedMore
            && this.upcoming.equals(that.upcoming)
            && this.securityWarnings.equals(that.securityWarnings)
            && this.securityTip.equals(that.securityTip);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal profiles get equal hashes; a field added to
        // equals must be added here too. Each step multiplies by 31 and adds the next field's
        // hash, wrapping on int overflow. A null nullable field adds 0, and Boolean.hashCode gives
        // 1231 for true and 1237 for false.
        int result = this.name.hashCode();
        result = result * 31 + this.shortName.hashCode();
        result = result * 31 + this.email.hashCode();
        result = result * 31 + (this.staffId == null ? 0 : this.staffId.hashCode());
        result = result * 31 + Boolean.hashCode(this.isAdmin);
        result = result * 31 + (this.photoUrl == null ? 0 : this.photoUrl.hashCode());
        result = result * 31 + (this.gender == null ? 0 : this.gender.hashCode());
        result = result * 31 + this.projects.hashCode();
        result = result * 31 + this.links.hashCode();
        result = result * 31 + Integer.hashCode(this.unread);
        result = result * 31 + (this.activeCommittees == null ? 0 : this.activeCommittees.hashCode());
        result = result * 31 + Integer.hashCode(this.newGuides);
        result = result * 31 + this.title.hashCode();
        result = result * 31 + (this.assignments == null ? 0 : this.assignments.hashCode());
        result = result * 31 + this.comingUp.hashCode();
        result = result * 31 + (this.twoFactor == null ? 0 : this.twoFactor.hashCode());
        result = result * 31 + this.pinned.hashCode();
        result = result * 31 + Integer.hashCode(this.pinnedMore);
        result = result * 31 + this.upcoming.hashCode();
        result = result * 31 + this.securityWarnings.hashCode();
        result = result * 31 + this.securityTip.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order. The lists and links print through their own
        // toString, so the output grows with the size of the lists.
        return "Me(name=" + this.name
            + ", shortName=" + this.shortName
            + ", email=" + this.email
            + ", staffId=" + this.staffId
            + ", isAdmin=" + this.isAdmin
            + ", photoUrl=" + this.photoUrl
            + ", gender=" + this.gender
            + ", projects=" + this.projects
            + ", links=" + this.links
            + ", unread=" + this.unread
            + ", activeCommittees=" + this.activeCommittees
            + ", newGuides=" + this.newGuides
            + ", title=" + this.title
            + ", assignments=" + this.assignments
            + ", comingUp=" + this.comingUp
            + ", twoFactor=" + this.twoFactor
            + ", pinned=" + this.pinned
            + ", pinnedMore=" + this.pinnedMore
            + ", upcoming=" + this.upcoming
            + ", securityWarnings=" + this.securityWarnings
            + ", securityTip=" + this.securityTip
            + ')';
    }

    /**
     * Stores each argument with no checks and no copies. The lists stay shared with the caller, so
     * later changes to them alter this profile's equals and hashCode results.
     */
    public Profile(String name, String shortName, String email, String staffId, boolean isAdmin, String photoUrl, String gender, ArrayList projects, Map links, int unread, Integer activeCommittees, int newGuides, String title, Integer assignments, ArrayList comingUp, Boolean twoFactor, ArrayList pinned, int pinnedMore, ArrayList upcoming, ArrayList securityWarnings, String securityTip) {
        this.name = name;
        this.shortName = shortName;
        this.email = email;
        this.staffId = staffId;
        this.isAdmin = isAdmin;
        this.photoUrl = photoUrl;
        this.gender = gender;
        this.projects = projects;
        this.links = links;
        this.unread = unread;
        this.activeCommittees = activeCommittees;
        this.newGuides = newGuides;
        this.title = title;
        this.assignments = assignments;
        this.comingUp = comingUp;
        this.twoFactor = twoFactor;
        this.pinned = pinned;
        this.pinnedMore = pinnedMore;
        this.upcoming = upcoming;
        this.securityWarnings = securityWarnings;
        this.securityTip = securityTip;
    }
}
