/*
 * Loads CalendarActivity's items for one range of days (the shown month) as a coroutine block built as
 * (activity, from, to, completion): GET /api/mobile/calendar?from=&to=, grouped by day into
 * eventsByDate, then the grid is drawn again. A load that comes back after the user has moved to
 * another month is dropped.
 */
package app.mobile.ui

import app.api.ApiClient
import app.api.ApiSuccess
import app.api.UpcomingItem
import app.lannoren.mobile.ui.CalendarActivity
import app.api.JsonParsers
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.time.YearMonth

class CalendarLoadJob(
    private val activity: CalendarActivity,
    private val from: LocalDate,
    private val to: LocalDate,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = ApiClient.get(activity, "/api/mobile/calendar?from=$from&to=$to")
        if (result !is ApiSuccess) return
        if (activity.isFinishing || activity.isDestroyed || activity.current != YearMonth.from(from)) return
        val byDate = LinkedHashMap<LocalDate, MutableList<UpcomingItem>>()
        for (item in JsonParsers.parseUpcomingItems(result.body.optJSONArray("items")).orEmpty()) {
            val date = runCatching { LocalDate.parse(item.date) }.getOrNull() ?: continue
            byDate.getOrPut(date) { ArrayList() }.add(item)
        }
        activity.eventsByDate = byDate
        activity.renderGrid()
    }
}
