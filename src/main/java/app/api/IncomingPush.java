/*
 * Immutable value type holding one push message: its title and body, an optional action link, the
 * source app and kind, the recipient id, the sender and the creation time, all as the caller
 * supplies them. equals, hashCode and toString all cover the same eight fields. As a result, two
 * instances built from the same values can be used interchangeably as map or set keys.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class IncomingPush {
   public final String actionUrl;
   public final String body;
   public final String createdAt;
   public final long recipientId;
   public final String senderName;
   public final String sourceApp;
   public final String title;
   public final String type;

   /**
    * Stores the arguments without checks. hashCode calls title.hashCode() and body.hashCode()
    * directly, so those two must be non-null for hashing to work, while the other six strings may
    * be null.
    */
   public IncomingPush(String title, String body, String actionUrl, String sourceApp, String type, long recipientId, String senderName, String createdAt) {
      this.title = title;
      this.body = body;
      this.actionUrl = actionUrl;
      this.sourceApp = sourceApp;
      this.type = type;
      this.recipientId = recipientId;
      this.senderName = senderName;
      this.createdAt = createdAt;
   }

   @Override
   public final boolean equals(Object other) {
      // After the identity shortcut, fields are compared as title, body, actionUrl, sourceApp,
      // type, recipientId, senderName and createdAt, and the first difference returns false.
      if (this == other) {
         return true;
      } else if (!(other instanceof IncomingPush)) {
         return false;
      } else {
         IncomingPush push = (IncomingPush)other;
         if (!Intrinsics.areEqual(this.title, push.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.body, push.body)) {
            return false;
         } else if (!Intrinsics.areEqual(this.actionUrl, push.actionUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.sourceApp, push.sourceApp)) {
            return false;
         } else if (!Intrinsics.areEqual(this.type, push.type)) {
            return false;
         } else if (this.recipientId != push.recipientId) {
            return false;
         } else if (!Intrinsics.areEqual(this.senderName, push.senderName)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.createdAt, push.createdAt);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Multiplier-31 fold: each step adds one field's hash and then multiplies by 31. For title
      // hash 1 and body hash 2, the running value after two steps is (1*31+2)*31 = 1023; a null
      // optional field adds 0.
      int result = this.title.hashCode() * 31;
      result = (result + this.body.hashCode()) * 31;
      result = (result + (this.actionUrl == null ? 0 : this.actionUrl.hashCode())) * 31;
      result = (result + (this.sourceApp == null ? 0 : this.sourceApp.hashCode())) * 31;
      result = (result + (this.type == null ? 0 : this.type.hashCode())) * 31;
      // recipientId goes through Long.hashCode, which mixes its upper and lower 32 bits into one
      // int.
      result = (Long.hashCode(this.recipientId) + result) * 31;
      result = (result + (this.senderName == null ? 0 : this.senderName.hashCode())) * 31;
      // The last field is added without a further multiplication, which ends the fold over exactly
      // the fields equals compares.
      return result + (this.createdAt != null ? this.createdAt.hashCode() : 0);
   }

   @Override
   public final String toString() {
      // Produces IncomingPush(title=..., body=..., ...), and StringBuilder.append prints null
      // fields as the text null.
      StringBuilder builder = new StringBuilder("IncomingPush(title=");
      builder.append(this.title);
      builder.append(", body=");
      builder.append(this.body);
      builder.append(", actionUrl=");
      builder.append(this.actionUrl);
      builder.append(", sourceApp=");
      builder.append(this.sourceApp);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(", recipientId=");
      builder.append(this.recipientId);
      builder.append(", senderName=");
      builder.append(this.senderName);
      builder.append(", createdAt=");
      builder.append(this.createdAt);
      builder.append(")");
      return builder.toString();
   }
}
