/*
 * Applies window insets to a view: the base padding captured at construction is added to the
 * current insets on every call, so repeated calls never pile up padding. The height of the
 * LayerDrawable's layer 1 follows the top inset, and an optional listener learns whether the IME
 * shows.
 */
package app.lock;

import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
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
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      Intrinsics.checkNotNullParameter(view, "view");
      Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
      Intrinsics.checkNotNullExpressionValue(barInsets, "getInsets(...)");
      Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
      Intrinsics.checkNotNullExpressionValue(bottomInsets, "getInsets(...)");
      // The bottom edge uses whichever of the two bottom insets is larger: base 16, bar 48 and
      // other 300 give 316.
      view.setPadding(this.paddingLeft + barInsets.left, this.paddingTop + barInsets.top, this.paddingRight + barInsets.right, Math.max(barInsets.bottom, bottomInsets.bottom) + this.paddingBottom);
      this.drawable.setLayerHeight(1, barInsets.top);
      // The listener may be null; then only the padding and layer height change.
      if (this.listener != null) {
         this.listener.invoke(insets.isVisible(WindowInsetsCompat.Type.ime()));
      }

      // Returns WindowInsetsCompat.CONSUMED instead of the incoming insets.
      return WindowInsetsCompat.CONSUMED;
   }
}
