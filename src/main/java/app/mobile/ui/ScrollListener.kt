/*
 * Reacts to RecyclerView scroll events in one of two modes chosen by kind. Mode 0 asks a
 * NotificationsFragment for the next page near the end of the list. Any other mode recomputes
 * values on a u2.l_2 target from the list's current scroll offsets and ranges, then moves it
 * between states through j.
 */
package app.mobile.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollListener(
    private val kind: Int,
    private val target: Any
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                val fragment = target as NotificationsFragment
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page when scrolling down near the end of the list.
                if (dy > 0 && fragment.hasLoaded && !fragment.isLoading && layoutManager.N0() >= fragment.adapter.items.size - 4) {
                    fragment.loadNotifications(false)
                }
            }
            else -> {
                val view: u2.l_2 = target as u2.l_2
                val computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                // A scrollbar is needed when the content is longer than the view and the view
                // is at least the minimum scroll range.
                val computeVerticalScrollRange = view.s.computeVerticalScrollRange()
                // t is true only when the vertical range is larger than r and r is at least a; u
                // below applies the same test horizontally with q.
                view.t = computeVerticalScrollRange - view.r > 0 && view.r >= view.a
                val computeHorizontalScrollRange = view.s.computeHorizontalScrollRange()
                view.u = computeHorizontalScrollRange - view.q > 0 && view.q >= view.a
                // When neither flag is set, j(0) is called, but only if v is not already 0.
                if (!view.t && !view.u) {
                    if (view.v != 0) {
                        view.j(0)
                    }
                } else {
                    if (view.t) {
                        val height = view.r.toFloat()
                        // Worked example: r = 1000, range 4000, offset 1500 gives l = (500 + 1500)
                        // * 1000 / 4000 = 500 and k = min(1000, 1000000 / 4000) = 250.
                        view.l = ((height / 2.0f + computeVerticalScrollOffset) * height / computeVerticalScrollRange).toInt()
                        view.k = Math.min(view.r, view.r * view.r / computeVerticalScrollRange)
                    }
                    if (view.u) {
                        val width = view.q.toFloat()
                        view.o = ((width / 2.0f + computeHorizontalScrollOffset) * width / computeHorizontalScrollRange).toInt()
                        view.n = Math.min(view.q, view.q * view.q / computeHorizontalScrollRange)
                    }
                    // j(1) is called only from states 0 or 1, so any other value of v is left
                    // unchanged here.
                    if (view.v == 0 || view.v == 1) {
                        view.j(1)
                    }
                }
            }
        }
    }
}
