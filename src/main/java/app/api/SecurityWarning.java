/*
 * Immutable warning record made of a key, a title, detail text, a link and a danger flag.
 * Equality, hashing and text form cover all five fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityWarning {
   public final boolean danger;
   public final String detail;
   public final String key;
   public final String title;
   public final String url;

   /**
    * hashCode calls hashCode directly on all four strings, so none of them may be null, while
    * danger is a primitive with no such rule.
    */
   public SecurityWarning(String key, String title, String detail, String url, boolean danger) {
      this.key = key;
      this.title = title;
      this.detail = detail;
      this.url = url;
      this.danger = danger;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SecurityWarning)) {
         return false;
      } else {
         SecurityWarning warning = (SecurityWarning)other;
         // Compares key, title, detail and url, then danger, and the first mismatch returns false.
         if (!Intrinsics.areEqual(this.key, warning.key)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, warning.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.detail, warning.detail)) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, warning.url)) {
            return false;
         } else {
            return this.danger == warning.danger;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Example: if the key, title, detail and url hashes are all 0 and danger is true, the fold
      // gives just Boolean.hashCode(true), which is 1231.
      return (((this.key.hashCode() * 31 + this.title.hashCode()) * 31 + this.detail.hashCode()) * 31 + this.url.hashCode()) * 31 + Boolean.hashCode(this.danger);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SecurityWarning(key=");
      builder.append(this.key);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", detail=");
      builder.append(this.detail);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", danger=");
      builder.append(this.danger);
      builder.append(")");
      return builder.toString();
   }
}
