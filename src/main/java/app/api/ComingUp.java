/*
 * Immutable entry for an upcoming item, made of a title, a date, display text for when it happens,
 * a link and a startsSoon flag. Equality, hashing and text form use all five fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class ComingUp {
   public final String date;
   public final boolean startsSoon;
   public final String title;
   public final String url;
   public final String whenText;

   /**
    * The parameter order is title, date, whenText, url, startsSoon, while comparison, hashing and
    * printing put startsSoon second.
    */
   public ComingUp(String title, String date, String whenText, String url, boolean startsSoon) {
      this.title = title;
      this.startsSoon = startsSoon;
      this.date = date;
      this.whenText = whenText;
      this.url = url;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ComingUp)) {
         return false;
      } else {
         ComingUp comingUp = (ComingUp)other;
         // Fields are compared in the order title, startsSoon, date, whenText, url, and the first
         // mismatch returns false.
         if (!Intrinsics.areEqual(this.title, comingUp.title)) {
            return false;
         } else if (this.startsSoon != comingUp.startsSoon) {
            return false;
         } else if (!Intrinsics.areEqual(this.date, comingUp.date)) {
            return false;
         } else if (!Intrinsics.areEqual(this.whenText, comingUp.whenText)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.url, comingUp.url);
         }
      }
   }

   @Override
   public final int hashCode() {
      // All four strings are hashed directly, so they must be non-null. Example: if every string
      // hashes to 0 and startsSoon is false, the result is 1237 * 31^3 = 1237 * 29791 = 36851467.
      return (((this.title.hashCode() * 31 + Boolean.hashCode(this.startsSoon)) * 31 + this.date.hashCode()) * 31 + this.whenText.hashCode()) * 31 + this.url.hashCode();
   }

   @Override
   public final String toString() {
      // Prints startsSoon second, in the same field order that equals and hashCode use.
      StringBuilder builder = new StringBuilder("ComingUp(title=");
      builder.append(this.title);
      builder.append(", startsSoon=");
      builder.append(this.startsSoon);
      builder.append(", date=");
      builder.append(this.date);
      builder.append(", whenText=");
      builder.append(this.whenText);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(")");
      return builder.toString();
   }
}
