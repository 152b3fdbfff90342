/*
 * Reacts to RecyclerView scroll events by kind. Mode 0 asks a NotificationsFragment for the next
 * page near the end of the list; any other mode does nothing.
 */
package app.mobile.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NextPageScrollListener(
    private val kind: Int,
    private val target: Any
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                val fragment = target as NotificationsFragment
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page when scrolling down near the end of the list.
                if (dy > 0 && fragment.hasMore && !fragment.isLoading && layoutManager.findLastVisibleItemPosition() >= fragment.adapter.items.size - 4) {
                    fragment.loadNotifications(false)
                }
            }
            // Any other kind was RecyclerView's FastScroller listener (package-private, and no app
            // code builds it): it does nothing here.
            else -> Unit
        }
    }
}
