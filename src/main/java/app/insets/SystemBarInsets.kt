/*
 * Draws a screen edge to edge: the root gets a two-layer background (the page colour, and a band
 * behind the status bar that styleSystemBars may tint), and an InsetsPaddingListener pads it by
 * the system bar and cutout insets, the keyboard included at the bottom.
 */
package app.insets

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.lock.InsetsPaddingListener

object SystemBarInsets {
    /** [onImeVisible] hears whether the keyboard is showing on every insets pass. */
    @JvmStatic
    fun apply(activity: Activity, view: View, bgRes: Int, onImeVisible: ((Boolean) -> Unit)?) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val color = activity.getColor(bgRes)
        val background = LayerDrawable(arrayOf<Drawable>(ColorDrawable(color), ColorDrawable(color)))
        background.setLayerGravity(1, Gravity.TOP or Gravity.FILL_HORIZONTAL)
        background.setLayerHeight(1, 0)
        view.background = background
        ViewCompat.setOnApplyWindowInsetsListener(
            view,
            InsetsPaddingListener(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom, background, onImeVisible)
        )
        ViewCompat.requestApplyInsets(view)
    }
}
