/*
 * Shows a paged list of match events for one tab kind, with a sport chip rail, a search box and
 * pull-to-refresh. Fetches run on one background executor and their results are posted to the main
 * thread, where a generation counter drops answers from loads that a later reset replaced. Each
 * successful page is appended to `loaded` and chains the next request until the total is reached
 * or the page cap is hit. On the live tab a repeating main-thread task refreshes streams, and on
 * every kind but results a one-second task ticks the adapter clocks; onDestroyView removes both
 * tasks and onDestroy shuts the executor down.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ContentClient
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.EventPage
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.SportCard
import com.syvemex.app.ui.StreamNav.openStream
import java.util.concurrent.Executors

/** Reusable event list screen (live / upcoming / results / requests / search) with a sport chip rail + search. */
class EventListFragment : Fragment(R.layout.fragment_event_list) {

    /**
     * A single worker thread, so page, sport and stream fetches never overlap and run in the order
     * they were submitted.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private lateinit var adapter: EventAdapter
    private lateinit var repo: ContentRepository

    /**
     * An empty slug means all sports; it matches the prepended "All" chip.
     */
    private var sport: String = ""
    private var query: String = ""
    // Paged loading: one page of PAGE_SIZE rows is fetched at a time and appended to [loaded].
    private var page = 1
    private val PAGE_SIZE = 50
    /**
     * Server-reported total for the current filter; compared with loaded.size to decide whether
     * another page is chained.
     */
    private var total = 0
    private val loaded = ArrayList<com.syvemex.app.content.MatchEvent>()
    // Raised by every reset, so a page asked for before it is dropped when it lands.
    private var generation = 0
    private val STREAM_REFRESH_MS = 20_000L
    /**
     * Reposts itself every second until onDestroyView removes it; the isInitialized check keeps it
     * away from an adapter that is not set yet.
     */
    private val clockTick = object : Runnable {
        override fun run() {
            if (::adapter.isInitialized) adapter.tickClocks()
            main.postDelayed(this, 1_000L)
        }
    }

    /**
     * The first run comes right after main.post, then one every STREAM_REFRESH_MS.
     */
    private val streamTick = object : Runnable {
        override fun run() {
            refreshStreams()
            main.postDelayed(this, STREAM_REFRESH_MS)
        }
    }

    /**
     * Rebuilds the whole row from scratch, so calling it again, as each chip click does, moves the
     * highlight without duplicating chips.
     */
    private fun bindChips(v: View, kind: String, cards: List<SportCard>) {
        if (!isAdded) return // a late sports answer after the user left
        val row = v.findViewById<LinearLayout>(R.id.sportChips)
        row.removeAllViews()
        (listOf(SportCard("", "All", 0)) + cards).forEach { sc ->
            val chip = TextView(requireContext()).apply {
                text = if (sc.slug.isEmpty()) "All" else sc.name
                setPadding(22, 10, 22, 10)
                val selected = sport == sc.slug
                setBackgroundResource(if (selected) R.drawable.bg_chip_on else R.drawable.bg_chip)
                setTextColor(requireContext().getColor(if (selected) R.color.pum_on_header else R.color.pum_text))
                // The sport is set before load so the load captures the new slug; the rebind then
                // marks the tapped chip as selected.
                setOnClickListener { sport = sc.slug; load(kind, v, reset = true); bindChips(v, kind, cards) }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = 8 }
            }
            row.addView(chip)
        }
    }

    /**
     * The spinner turns on at once, and the UI-thread callback clears it. That callback also drops
     * results that are no longer wanted, so a stale answer never overwrites a newer filter.
     */
    private fun load(kind: String, v: View, reset: Boolean) {
        val swipe = v.findViewById<SwipeRefreshLayout>(R.id.refresh); swipe.isRefreshing = true
        // On `reset`, start again at page 1; otherwise the next page is appended.
        if (reset) { page = 1; loaded.clear(); generation++ }
        // The worker gets this load's values, not the fields the main thread may change meanwhile.
        val gen = generation; val pageNo = page; val sportSlug = sport; val q = query
        io.execute {
            // Failures are captured as a value so the UI thread always clears the spinner and shows an error.
          val res = runCatching {
            // requireActivity or requireArguments throw when the fragment is detached; runCatching
            // turns that into a failure, which the isAdded check below then discards.
            val apiBase = (requireActivity().application as PumApp).session.apiBase
            val competition = requireArguments().getString(ARG_COMP) ?: ""
            // The Request tab prefers the web request events; an empty or failed fetch falls back to the
            // repository page.
            val fetched = if (kind == KIND_REQUEST) {
                // A non-empty web list becomes a single page whose total equals its size. After it
                // lands, page becomes 2 and loaded.size equals total, so no further page is
                // chained.
                runCatching { ContentClient().webRequestEvents() }.getOrNull()?.takeIf { it.isNotEmpty() }
                    ?.let { com.syvemex.app.content.EventPage(it, it.size, 1, false) }
                    ?: repo.page(apiBase, kind, q, sportSlug, pageNo, PAGE_SIZE, competition)
            } else {
                repo.page(apiBase, kind, q, sportSlug, pageNo, PAGE_SIZE, competition)
            }
            val ep = fetched
            // Overlay the request counts on the page items; a failed count fetch leaves them unchanged.
            val counts = runCatching { ContentClient().webRequestCounts() }.getOrDefault(emptyMap())
            ep.copy(items = ContentClient.applyRequestCounts(ep.items, counts))
          }
            // Checked first on the worker so that requireActivity is not reached after the
            // fragment is detached.
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                if (!isAdded) return@runOnUiThread // the user left before the result landed
                // Example: a chip tap while page 2 is in flight raises generation from 1 to 2, so
                // the page-2 answer carrying gen 1 is ignored and the newer load clears the
                // spinner.
                if (gen != generation) return@runOnUiThread // a reset came after this load
                swipe.isRefreshing = false
                val empty = v.findViewById<TextView>(R.id.emptyState)
                val stale = v.findViewById<TextView>(R.id.staleBanner)
                res.onSuccess { ep: com.syvemex.app.content.EventPage ->
                    if (reset) loaded.clear()
                    loaded.addAll(ep.items)
                    // Example: total 180 fetches pages 1 to 4 (50, 100, 150, 180 rows) and stops
                    // when 180 < 180 fails. The page cap allows at most pages 1 to 6, or 300 rows.
                    total = ep.total; page = ep.page + 1
                    // A copy is submitted, so later appends to loaded do not change the list the
                    // adapter holds.
                    adapter.submit(loaded.toList())
                    stale.visibility = if (ep.stale) View.VISIBLE else View.GONE
                    empty.visibility = if (loaded.isEmpty()) View.VISIBLE else View.GONE
                    empty.text = when (kind) {
                        KIND_RESULTS -> getString(R.string.empty_results)
                        KIND_UPCOMING -> getString(R.string.empty_upcoming)
                        KIND_REQUEST -> getString(R.string.empty_request)
                        KIND_SEARCH -> getString(R.string.empty_leagues)
                        else -> getString(R.string.empty_live)
                    }
                    // Pull the next page while more remain, capped at 6 pages deep.
                    if (loaded.size < total && page <= 6) load(kind, v, reset = false)
                }.onFailure { t: Throwable ->
                    // Failure → keep the rows already loaded (none after a reset) and show an error
                    // message + the stale banner.
                    adapter.submit(loaded.toList())
                    empty.visibility = View.VISIBLE
                    // Shows the exception message when there is one, otherwise the generic offline
                    // text.
                    empty.text = t.message ?: getString(R.string.content_offline)
                    stale.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadSports(v: View, kind: String) {
        io.execute {
            // Uses safe calls instead of require, so a detached fragment just skips the sports
            // fetch.
            val w = (activity?.application as? PumApp)?.session?.apiBase ?: return@execute
            val cards = repo.sports(w)
            if (isAdded) requireActivity().runOnUiThread { bindChips(v, kind, cards) }
        }
    }

    private fun refreshStreams() {
        // Returns without queuing work when the fragment has no activity.
        val api = (activity?.application as? PumApp)?.session?.apiBase ?: return
        io.execute {
            val streams = repo.streams(api)
            if (!isAdded) return@execute
            requireActivity().runOnUiThread { adapter.applyStreams(streams) }
        }
    }

    override fun onDestroy() {
        // Halts queued fetches and interrupts a running one; every fetch path checks isAdded
        // before touching the UI.
        io.shutdownNow()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Without this, both ticks would keep reposting and calling into the adapter after the
        // view is gone.
        main.removeCallbacks(streamTick)
        main.removeCallbacks(clockTick)
        super.onDestroyView()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        repo = ContentRepository(requireContext())
        // A missing kind argument falls back to the live tab.
        val kind = requireArguments().getString(ARG_KIND) ?: KIND_LIVE
        sport = requireArguments().getString(ARG_SPORT) ?: ""
        requireArguments().getString(ARG_COMP)
        val fallbackTitle = requireArguments().getString(ARG_TITLE) ?: ""

        // A non-blank title argument overrides the default name for the kind.
        v.findViewById<TextView>(R.id.screenTitle).text = when (kind) {
            KIND_RESULTS -> fallbackTitle.ifBlank { getString(R.string.nav_results) }
            KIND_UPCOMING -> fallbackTitle.ifBlank { getString(R.string.nav_upcoming) }
            KIND_REQUEST -> fallbackTitle.ifBlank { getString(R.string.nav_request) }
            KIND_SEARCH -> fallbackTitle.ifBlank { getString(R.string.nav_leagues) }
            else -> fallbackTitle.ifBlank { getString(R.string.nav_live) }
        }

        // The adapter gets public page settings from the session config, and a tapped event opens
        // its stream.
        adapter = EventAdapter(PublicPages.from((requireActivity().application as PumApp).session.config)) { event ->
            openStream(this, event)
        }

        val rv = v.findViewById<RecyclerView>(R.id.eventList)
        // Grid when the event_span resource asks for more than one column, a single list otherwise.
        val span = resources.getInteger(R.integer.event_span)
        rv.layoutManager = if (span > 1) GridLayoutManager(requireContext(), span) else LinearLayoutManager(requireContext())
        rv.adapter = adapter

        v.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { load(kind, v, reset = true) }

        // Each editor action replaces the query and reloads from page 1; returning true consumes
        // the action.
        v.findViewById<EditText>(R.id.searchBox).setOnEditorActionListener { tv, _, _ ->
            query = tv.text.toString()
            load(kind, v, reset = true); true
        }

        // Both are queued on the single executor, so the sports fetch runs before the first page
        // fetch.
        loadSports(v, kind)
        load(kind, v, reset = true)
        if (kind == KIND_LIVE) {
            main.post(streamTick)
        }
        // Results is the only kind without the clock tick.
        if (kind == KIND_LIVE || kind == KIND_UPCOMING || kind == KIND_REQUEST || kind == KIND_SEARCH) {
            main.post(clockTick)
        }
    }

    companion object {
        const val KIND_LIVE = "live"
        const val KIND_UPCOMING = "upcoming"
        const val KIND_RESULTS = "results"
        const val KIND_SEARCH = "search"
        const val KIND_REQUEST = "requests"

        private const val ARG_KIND = "kind"
        private const val ARG_SPORT = "sport"
        private const val ARG_COMP = "competition"
        private const val ARG_TITLE = "title"

        /**
         * All four arguments are always stored; omitted ones are saved as empty strings, so blank
         * title and sport fall back to defaults in onViewCreated.
         */
        fun new(kind: String, sport: String = "", competition: String = "", title: String = ""): EventListFragment =
            EventListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_KIND, kind)
                    putString(ARG_SPORT, sport)
                    putString(ARG_COMP, competition)
                    putString(ARG_TITLE, title)
                }
            }
    }
}
