/*
 * Holds one person's directory entry as an immutable value of twelve text fields: name, photo
 * link, gender, contact details, organisational placement, titles and two levels of jurisdiction.
 * Only the name is treated as required, and every other field may be null. Equality, hashing and
 * the debug string walk the fields in the same order, so a new field must be added to all three to
 * keep equal entries hashing alike.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class DirectoryPerson {
    public final String name;

    public final String photoUrl;

    public final String gender;

    public final String phone;

    public final String email;

    public final String branch;

    public final String division;

    public final String position;

    public final String academicTitle;

    public final String jobTitle;

    public final String generalJurisdiction;

    public final String preciseJurisdiction;

    /**
     * Stores the references exactly as given, with no trimming and no null checks, so blank
     * strings and nulls reach equals and hashCode unchanged.
     */
    public DirectoryPerson(String name, String photoUrl, String gender, String phone, String email, String branch, String division, String position, String academicTitle, String jobTitle, String generalJurisdiction, String preciseJurisdiction) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.gender = gender;
        this.phone = phone;
        this.email = email;
        this.branch = branch;
        this.division = division;
        this.position = position;
        this.academicTitle = academicTitle;
        this.jobTitle = jobTitle;
        this.generalJurisdiction = generalJurisdiction;
        this.preciseJurisdiction = preciseJurisdiction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DirectoryPerson)) {
            return false;
        }
        DirectoryPerson directoryPerson = (DirectoryPerson) obj;
        if (!Intrinsics.areEqual(this.name, directoryPerson.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoUrl, directoryPerson.photoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gender, directoryPerson.gender)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, directoryPerson.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, directoryPerson.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.branch, directoryPerson.branch)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.division, directoryPerson.division)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.position, directoryPerson.position)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.academicTitle, directoryPerson.academicTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jobTitle, directoryPerson.jobTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.generalJurisdiction, directoryPerson.generalJurisdiction)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.preciseJurisdiction, directoryPerson.preciseJurisdiction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The name is hashed directly and would throw on null, which is why it must be set; each
        // nullable field after it adds 0 when missing.
        int result = this.name.hashCode() * 31;
        // The running value is (previous plus field hash) times 31 at every step, wrapping on int
        // overflow: with a name hashing to 1 and no photo, the result goes from 31 to 961 before
        // gender is added.
        result = (result + (this.photoUrl == null ? 0 : this.photoUrl.hashCode())) * 31;
        result = (result + (this.gender == null ? 0 : this.gender.hashCode())) * 31;
        result = (result + (this.phone == null ? 0 : this.phone.hashCode())) * 31;
        result = (result + (this.email == null ? 0 : this.email.hashCode())) * 31;
        result = (result + (this.branch == null ? 0 : this.branch.hashCode())) * 31;
        result = (result + (this.division == null ? 0 : this.division.hashCode())) * 31;
        result = (result + (this.position == null ? 0 : this.position.hashCode())) * 31;
        result = (result + (this.academicTitle == null ? 0 : this.academicTitle.hashCode())) * 31;
        result = (result + (this.jobTitle == null ? 0 : this.jobTitle.hashCode())) * 31;
        result = (result + (this.generalJurisdiction == null ? 0 : this.generalJurisdiction.hashCode())) * 31;
        // The last field is added without the trailing multiply, the same pattern the other value
        // types here use.
        return result + (this.preciseJurisdiction != null ? this.preciseJurisdiction.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // A null field prints as the word null, so the output cannot tell a missing value from the
        // text null.
        StringBuilder builder = new StringBuilder("DirectoryPerson(name=");
        builder.append(this.name);
        builder.append(", photoUrl=");
        builder.append(this.photoUrl);
        builder.append(", gender=");
        builder.append(this.gender);
        builder.append(", phone=");
        builder.append(this.phone);
        builder.append(", email=");
        builder.append(this.email);
        builder.append(", branch=");
        builder.append(this.branch);
        builder.append(", division=");
        builder.append(this.division);
        builder.append(", position=");
        builder.append(this.position);
        builder.append(", academicTitle=");
        builder.append(this.academicTitle);
        builder.append(", jobTitle=");
        builder.append(this.jobTitle);
        builder.append(", generalJurisdiction=");
        builder.append(this.generalJurisdiction);
        builder.append(", preciseJurisdiction=");
        builder.append(this.preciseJurisdiction);
        builder.append(')');
        return builder.toString();
    }
}
