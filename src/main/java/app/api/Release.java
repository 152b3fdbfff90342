/*
 * Immutable description of an available update, made of a version number, a byte size, a download
 * URL and an expected SHA-256. Equality, hashing and text form all use these four fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Release {
   public final String sha256;
   public final long size;
   public final String url;
   public final int version;

   /**
    * The parameters come in the order version, size, url, sha256, while equals, hashCode and
    * toString start with url, so callers must pass arguments by this constructor's positions.
    */
   public Release(int version, long size, String url, String sha256) {
      this.url = url;
      this.size = size;
      this.sha256 = sha256;
      this.version = version;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Release)) {
         return false;
      } else {
         Release release = (Release)other;
         if (!Intrinsics.areEqual(this.url, release.url)) {
            return false;
         } else if (this.size != release.size) {
            return false;
         } else if (!Intrinsics.areEqual(this.sha256, release.sha256)) {
            return false;
         } else {
            return this.version == release.version;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds url, size, sha256 and version with multiplier 31. url and sha256 must be non-null
      // because their hashCode is called directly.
      return ((this.url.hashCode() * 31 + Long.hashCode(this.size)) * 31 + this.sha256.hashCode()) * 31 + Integer.hashCode(this.version);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Release(url=");
      builder.append(this.url);
      builder.append(", size=");
      builder.append(this.size);
      builder.append(", sha256=");
      builder.append(this.sha256);
      builder.append(", version=");
      builder.append(this.version);
      builder.append(")");
      return builder.toString();
   }
}
