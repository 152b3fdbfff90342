/*
 * Grouped search hits in four lists (staff, committees, news, guides) that are compared, hashed
 * and printed by their contents rather than by identity.
 */
package app.api;

import java.util.ArrayList;

public final class SearchResults {
   public final ArrayList committees;
   public final ArrayList guides;
   public final ArrayList news;
   public final ArrayList staff;

   public SearchResults(ArrayList staff, ArrayList committees, ArrayList news, ArrayList guides) {
      this.staff = staff;
      this.committees = committees;
      this.news = news;
      this.guides = guides;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof SearchResults) {
            SearchResults results = (SearchResults)other;
            // Equal only when all four lists are equal element by element and in order, as
            // ArrayList.equals defines it. Every list must be non-null because equals is called on
            // it directly.
            if (this.staff.equals(results.staff) && this.committees.equals(results.committees) && this.news.equals(results.news) && this.guides.equals(results.guides)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the four list hashes with multiplier 31 in the order staff, committees, news,
      // guides. The value changes if a list is modified, so lists should not be changed while an
      // instance sits in a hashed collection.
      return ((this.staff.hashCode() * 31 + this.committees.hashCode()) * 31 + this.news.hashCode()) * 31 + this.guides.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SearchResults(staff=");
      builder.append(this.staff);
      builder.append(", committees=");
      builder.append(this.committees);
      builder.append(", news=");
      builder.append(this.news);
      builder.append(", guides=");
      builder.append(this.guides);
      builder.append(")");
      return builder.toString();
   }
}
