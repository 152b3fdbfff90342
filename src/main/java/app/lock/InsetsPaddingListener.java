/*
 * Applies window insets to a view: the base padding captured at construction is added to the
 * current insets on every call, so repeated calls never pile up padding. The height of the
 * LayerDrawable's layer 1 follows the top inset, and an optional listener receives impl.o(8).
 */
package app.lock;

import android.graphics.drawable.LayerDrawable;
import android.view.View;

import b9.Function1;

import c9.Intrinsics;

import i1.c_2;

import s1.o1_2;
import s1.o_2;
import s1.q1_2;

public final class InsetsPaddingListener implements o_2 {
   public final int paddingLeft;
   public final int paddingTop;
   public final int paddingRight;
   public final int paddingBottom;
   public final LayerDrawable drawable;
   public final Function1 listener;

   public InsetsPaddingListener(int left, int top, int right, int bottom, LayerDrawable drawable, Function1 listener) {
      this.paddingLeft = left;
      this.paddingTop = top;
      this.paddingRight = right;
      this.paddingBottom = bottom;
      this.drawable = drawable;
      this.listener = listener;
   }

   // Adds the window insets to the base padding and sizes the top layer to the top inset.
   @Override
   public final q1_2 s(View view, q1_2 insets) {
      Intrinsics.checkNotNullParameter(view, "view");
      o1_2 impl = insets.a;
      c_2 barInsets = impl.f(135);
      Intrinsics.checkNotNullExpressionValue(barInsets, "getInsets(...)");
      c_2 bottomInsets = impl.f(8);
      Intrinsics.checkNotNullExpressionValue(bottomInsets, "getInsets(...)");
      int left = this.paddingLeft;
      int top = this.paddingTop;
      int right = this.paddingRight;
      int bottom = this.paddingBottom;
      // The bottom edge uses whichever of the two bottom insets is larger: base 16, bar 48 and
      // other 300 give 316.
      view.setPadding(left + barInsets.a, top + barInsets.b, right + barInsets.c, Math.max(barInsets.d, bottomInsets.d) + bottom);
      this.drawable.setLayerHeight(1, barInsets.b);
      Function1 callback = this.listener;
      // The listener may be null; then only the padding and layer height change.
      if (callback != null) {
         callback.invoke(impl.o(8));
      }

      // Returns the fixed q1_2.b instead of the incoming insets.
      return q1_2.b;
   }
}
