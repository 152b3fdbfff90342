/*
 * Runs a directory search screen: typed text is normalised in runSearch, which launches a search
 * coroutine and stores the results, and renderResults turns them into titled sections under one
 * chosen filter. Filter chips and the section list both read the shared searchResults and
 * selectedFilter, so a chip tap updates both, and updateChips must run whenever either value
 * changes. onTabReselected brings the search field back into focus with the keyboard. highlight marks
 * query words inside result text, and bindRowMeta hides a row's meta box when it would be empty.
 */
package app.mobile.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.api.SearchResults
import androidx.fragment.app.Fragment
import app.lannoren.mobile.R
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DirectoryFragment : Fragment(R.layout.activity_directory), TabReselectListener {
    lateinit var searchInput: TextInputEditText
    lateinit var stateView: TextView
    lateinit var listLayout: LinearLayout
    /**
     * Filled once in onViewCreated; the keys are the five filters, so every method walking this
     * map touches every chip.
     */
    lateinit var chipMap: Map<FilterType, TextView>
    /**
     * Kept so that each new runSearch cancels the previous search before starting another.
     */
    var searchJob: Job? = null
    /**
     * Null means no search is showing: chips then show bare labels and renderResults draws
     * nothing.
     */
    var searchResults: SearchResults? = null
    /**
     * Read by renderResults for the no-results message and by highlightMatches for the words to
     * mark.
     */
    var query = ""
    @JvmField
    var selectedFilter = FilterType.ALL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.directoryBar).apply {
            findViewById<TextView>(R.id.topBarTitle).setText(R.string.qa_search)
            findViewById<View>(R.id.topBarBack).visibility = View.GONE
        }
        searchInput = view.findViewById(R.id.directorySearch)
        stateView = view.findViewById(R.id.directoryState)
        listLayout = view.findViewById(R.id.directoryList)
        chipMap = mapOf(
            FilterType.ALL to view.findViewById<TextView>(R.id.chipAll),
            FilterType.STAFF to view.findViewById<TextView>(R.id.chipStaff),
            FilterType.MINE to view.findViewById<TextView>(R.id.chipMine),
            FilterType.NEWS to view.findViewById<TextView>(R.id.chipNews),
            FilterType.GUIDES to view.findViewById<TextView>(R.id.chipGuides)
        )
        // A tap only changes which results are shown; it never starts a new search.
        chipMap.forEach { (type, chip) ->
            chip.setOnClickListener {
                selectedFilter = type
                updateChips()
                renderResults()
            }
        }
        // Runs before any search exists, so every chip starts with its plain label and only ALL
        // selected.
        updateChips()
        searchInput.addTextChangedListener(SearchTextWatcher(this))
        searchInput.setOnEditorActionListener(SearchEditorActionListener(this))
    }

    override fun onTabReselected() {
        // The scroll view is looked up here each time, so nothing happens if the view is gone.
        view?.findViewById<NestedScrollView>(R.id.directoryScroll)?.smoothScrollTo(0, 0)
        searchInput.requestFocus()
        searchInput.selectAll()
        requireContext().getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
    }

    fun updateChips() {
        val r = searchResults
        chipMap.forEach { (type, chip) ->
            val label = getString(
                when (type) {
                    FilterType.ALL -> R.string.search_filter_all
                    FilterType.STAFF -> R.string.search_filter_staff
                    FilterType.MINE -> R.string.search_filter_mine
                    FilterType.NEWS -> R.string.search_filter_news
                    FilterType.GUIDES -> R.string.search_filter_guides
                }
            )
            // Null when there are no results, which keeps the chip to its plain label. ALL is the
            // sum of the four groups, so staff 3, committees 1, news 0 and guides 2 gives 6.
            val count = r?.let {
                when (type) {
                    FilterType.ALL -> it.staff.size + it.committees.size + it.news.size + it.guides.size
                    FilterType.STAFF -> it.staff.size
                    FilterType.MINE -> it.committees.size
                    FilterType.NEWS -> it.news.size
                    FilterType.GUIDES -> it.guides.size
                }
            }
            chip.isSelected = type == selectedFilter
            // The qualifier is needed because the local count shadows the method. The number is
            // white on the selected chip and muted on the others.
            chip.text = if (count == null) label else this@DirectoryFragment.count(
                label,
                count,
                if (type == selectedFilter) android.R.color.white else R.color.heroMuted
            )
            // Plain text without spans, so the label and the number are read together, such as
            // "Staff 3".
            chip.contentDescription = if (count == null) label else "$label $count"
        }
    }

    // Appends the count to the label, drawn smaller and in the given colour.
    fun count(base: String, count: Int, color: Int): SpannableString {
        // The span covers everything after the first base.length characters of the formatted
        // string.
        val text = getString(R.string.search_chip_count, base, count)
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(requireContext().getColor(color)),
                base.length,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(RelativeSizeSpan(0.9f), base.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun runSearch(delayMs: Long, raw: String) {
        // The old job is cancelled even when the new text is too short, so late results from it
        // cannot replace the prompt.
        searchJob?.cancel()
        // Whitespace is collapsed and trimmed, so "  a   b " becomes "a b" (length 3) and is
        // searched, while " a " becomes "a" and only gets the minimum-length prompt.
        val q = raw.trim().replace(Regex("\\s+"), " ")
        if (q.length < 2) {
            searchResults = null
            listLayout.removeAllViews()
            updateChips()
            showState(if (q.isEmpty()) R.string.directory_intro else R.string.directory_min)
            return
        }
        // The job runs in the view's lifecycle scope, so it is cancelled along with the view.
        searchJob = viewLifecycleOwner.lifecycleScope.launch(block = DirectorySearchTask(delayMs, this, q))
    }

    fun showState(messageRes: Int) {
        stateView.setText(messageRes)
        stateView.visibility = View.VISIBLE
    }

    fun renderResults() {
        listLayout.removeAllViews()
        // Every call clears the list first, so when there are no results the list stays empty.
        val r = searchResults ?: return
        val docs = r.guides
        val news = r.news
        val mine = r.committees
        val staff = r.staff
        val total = staff.size + mine.size + news.size + docs.size
        // When nothing matches, the message is added and the sections below are still drawn, each
        // with its own empty placeholder.
        if (total == 0) {
            listLayout.addView(createEmptyView(getString(R.string.search_nothing, query)).apply {
                (layoutParams as LinearLayout.LayoutParams).bottomMargin = dpToPx(18)
            })
        }
        if (selectedFilter == FilterType.ALL || selectedFilter == FilterType.STAFF) {
            addSection(R.string.search_filter_staff, staff.size, SearchResultsRenderer(r, this, 0))
            // At 20 or more staff, a meta line with the count goes under the staff section.
            if (staff.size >= 20) {
                listLayout.addView(TextView(requireContext()).apply {
                    setTextAppearance(R.style.Text_Meta)
                    text = getString(R.string.directory_capped, staff.size)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = dpToPx(10) }
                })
            }
        }
        if (selectedFilter == FilterType.ALL || selectedFilter == FilterType.MINE) {
            addSection(R.string.search_filter_mine, mine.size, SearchResultsRenderer(r, this, 1))
        }
        if (selectedFilter == FilterType.ALL || selectedFilter == FilterType.NEWS) {
            addSection(R.string.search_filter_news, news.size, SearchResultsRenderer(r, this, 2))
        }
        if (selectedFilter == FilterType.ALL || selectedFilter == FilterType.GUIDES) {
            addSection(R.string.search_group_guides, docs.size, SearchResultsRenderer(r, this, 3))
        }
    }

    /**
     * The callback fills the section's rows; it only runs when count is above zero.
     */
    fun addSection(titleRes: Int, count: Int, onSelected: () -> Any?) {
        val title = getString(titleRes)
        // This is checked before the title is added, so only the first section in the list has no
        // top margin.
        val isEmpty = listLayout.childCount == 0
        val sectionTitle = TextView(requireContext()).apply {
            setTextAppearance(R.style.Chip_Eyebrow)
            text = this@DirectoryFragment.count(title, count, R.color.muted)
            ViewCompat.setAccessibilityHeading(this, true)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(12)
                if (!isEmpty) topMargin = dpToPx(10)
            }
        }
        listLayout.addView(sectionTitle)
        if (count == 0) {
            listLayout.addView(createEmptyView(getString(R.string.search_group_empty)))
            return
        }
        onSelected()
    }

    fun createEmptyView(text: String): TextView = (layoutInflater.inflate(
        R.layout.item_search_empty,
        listLayout,
        false
    ) as TextView).apply { this.text = text }

    /**
     * Uses the current query, so text rendered before a later query changes keeps its old marks.
     */
    fun highlightMatches(text: String): SpannableString = highlight(requireContext(), text, query)

    // Marks every case-insensitive occurrence of each query word, merging touching or overlapping ranges.
    fun highlight(context: Context, text: String, query: String): SpannableString {
        val highlight = SpannableString(text)
        val color = context.getColor(R.color.accentText)
        val ranges = query
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .flatMap { token ->
                val found = mutableListOf<IntRange>()
                var i = 0
                // Each token is scanned left to right, skipping past a match, so one token's
                // matches never overlap. For "Ana Anatomy" and "ana" this gives 0..2 and 4..6.
                while (i <= text.length - token.length) {
                    if (text.regionMatches(i, token, 0, token.length, ignoreCase = true)) {
                        found.add(i until i + token.length)
                        i += token.length
                    } else {
                        i++
                    }
                }
                found
            }
            .sortedBy { it.first }
            .fold(mutableListOf<IntRange>()) { ranges, range ->
                if (ranges.isEmpty() || range.first > ranges.last().last + 1) ranges.add(range)
                else ranges[ranges.lastIndex] = ranges.last().first..maxOf(ranges.last().last, range.last)
                ranges
            }
        ranges.forEach {
            // IntRange.last is inclusive, so the span end is last + 1.
            highlight.setSpan(
                ForegroundColorSpan(color),
                it.first,
                it.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            highlight.setSpan(
                StyleSpan(Typeface.BOLD),
                it.first,
                it.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return highlight
    }

    /**
     * The product is truncated, not rounded: 18dp at a density of 2.625 gives 47.25, which becomes
     * 47.
     */
    fun dpToPx(dp: Int): Int = (resources.displayMetrics.density * dp).toInt()

    companion object {
        @JvmStatic fun bindRowMeta(view: View, meta: String) {
            view.findViewById<TextView>(R.id.rowMeta).text = meta
            // The meta box stays visible when the row's pill is showing, even if meta is blank.
            view.findViewById<View>(R.id.rowMetaBox).visibility =
                if (meta.isBlank() && view.findViewById<View>(R.id.rowPill).visibility != View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
