/*
 * Runs a delayed directory search: it waits, shows a searching state, calls the mobile search
 * endpoint with the URL-encoded query, and on success parses four result lists into SearchResults
 * before hiding the state view and redrawing the chips and results. A missing or non-array list is
 * read as empty, and entries with a blank name or title are dropped. Failures only show a status
 * message and leave searchResults and query as they were.
 */
package app.mobile.ui

import app.lannoren.mobile.R
import app.api.ApiClient
import app.api.ApiFailure
import app.api.ApiSuccess
import app.api.CommitteeHit
import app.api.DirectoryPerson
import app.api.GuideHit
import app.api.SearchResults
import json.orNull
import json.toObjectList
import news.readNewsList
import android.view.View
import org.json.JSONArray
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The search launched by [DirectoryFragment.runSearch]: waits [delayMs], then runs [searchNow]. */
class DirectorySearchTask(private val delayMs: Long, private val fragment: DirectoryFragment, private val query: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.searchNow(delayMs, query)
}

internal suspend fun DirectoryFragment.searchNow(delayMs: Long, query: String) {
        // delay is cancellable, so if the coroutine is cancelled during the wait, no request is
        // sent and the state is not changed.
        delay(delayMs)
        showState(R.string.directory_searching)
        // Form encoding keeps the whole query inside the q parameter, for example "a&b c" becomes
        // "a%26b+c".
        val encoded = URLEncoder.encode(query, "UTF-8")
        when (val result = ApiClient.get(
            requireContext(),
            "/api/mobile/search?q=$encoded",
        )) {
            is ApiSuccess -> {
                val body = result.body
                // optJSONArray gives null for an absent or non-array value, and the fallback turns
                // that into an empty staff list.
                val staffJson = body.optJSONArray("staff") ?: JSONArray()
                val staff = staffJson.toObjectList().map { s ->
                    DirectoryPerson(
                        /* name = */ s.optString("name"),
                        /* photoUrl = */ s.orNull("photo_url"),
                        /* gender = */ s.orNull("gender"),
                        /* phone = */ s.orNull("phone"),
                        /* email = */ s.orNull("email"),
                        /* branch = */ s.orNull("branch"),
                        /* division = */ s.orNull("division"),
                        /* position = */ s.orNull("position"),
                        /* academicTitle = */ s.orNull("academic_title"),
                        /* jobTitle = */ s.orNull("job_title"),
                        /* generalJurisdiction = */ s.orNull("general_jurisdiction"),
                        /* preciseJurisdiction = */ s.orNull("precise_jurisdiction"),
                    )
                }.filter { it.name.isNotBlank() }

                val committeesJson = body.optJSONArray("committees") ?: JSONArray()
                val committees = committeesJson.toObjectList().map { c ->
                    CommitteeHit(
                        /* id = */ c.optLong("id"),
                        /* title = */ c.optString("title"),
                        /* status = */ c.optString("status"),
                        /* statusLabel = */ c.optString("status_label"),
                        /* start = */ c.orNull("start"),
                        /* end = */ c.orNull("end"),
                        /* url = */ c.orNull("url"),
                    )
                }.filter { it.title.isNotBlank() }

                val newsJson = body.readNewsList("news")

                val guidesJson = body.optJSONArray("guides") ?: JSONArray()
                val guides = guidesJson.toObjectList().map { g ->
                    GuideHit(
                        /* slug = */ g.optString("slug"),
                        /* title = */ g.optString("title"),
                        /* description = */ g.orNull("description"),
                        /* pages = */ g.takeIf { !it.isNull("pages") }?.optInt("pages")?.takeIf { it > 0 },
                        /* updatedAt = */ g.orNull("updated_at"),
                        /* isNew = */ g.optBoolean("is_new"),
                        /* url = */ g.orNull("url"),
                    )
                }.filter { it.title.isNotBlank() }

                // searchResults and query are assigned before updateChips and renderResults run.
                searchResults = SearchResults(ArrayList(staff), ArrayList(committees), ArrayList(newsJson), ArrayList(guides))
                this.query = query
                stateView.visibility = View.GONE
                updateChips()
                renderResults()
            }
            is ApiFailure -> showState(
                if (result.code == 429) R.string.directory_too_many else R.string.error_generic
            )
            else -> showState(R.string.error_network)
        }
}
