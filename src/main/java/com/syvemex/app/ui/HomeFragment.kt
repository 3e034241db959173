/*
 * Shows a match centre: tabs of live, upcoming, results and requested events, sport filter chips,
 * a leagues child fragment and a waiting-room bar with per-country counts. On view creation it
 * paints any cached pages, then fetches every page, sports, request counts and request events in
 * parallel on a thread pool and merges them into the four event lists on the main thread. Three
 * self-rescheduling runnables on the main handler drive the clock (1 s), the waiting-room poll (1
 * s) and, after a successful load, stream snapshots (15 s). Activity-sync events and
 * rememberRequest rewrite the same lists, then bindTabs and showTab repaint. onDestroyView stops
 * the timers and sync and leaves presence; onDestroy stops the pool.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.MainActivity
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ActivitySync
import com.syvemex.app.content.ContentClient
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.content.EventPage
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import com.syvemex.app.content.SportCard
import com.syvemex.app.content.StreamSnap
import com.syvemex.app.identity.LocalIdStore
import com.syvemex.app.playback.WaitingRoom
import com.syvemex.app.ui.StreamNav.openStream
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

/** Match centre home: event tabs, sport chips and the waiting-room bar. */
class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * A cached pool creates threads on demand, so the outer load task can block on futures
     * submitted to this same pool without starving them; it is shut down only in onDestroy, so it
     * outlives view re-creation.
     */
    private val io = Executors.newCachedThreadPool()
    /**
     * Main-looper handler that carries every repeating tick; onDestroyView removes their callbacks
     * so none runs against a dead view.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Replaced from the session config in onViewCreated; until then it holds defaults.
     */
    private var pages = PublicPages()
    /**
     * Tab id as understood by showTab: "live", "upcoming", "results", "request" (singular, unlike
     * the "requests" page name) or "leagues"; anything else falls back to the live list.
     */
    private var tab = "live"
    private lateinit var adapter: EventAdapter
    /**
     * The four event lists are immutable and replaced wholesale by the cache, the network load,
     * stream refresh, activity sync and rememberRequest; tab counts are read from their sizes.
     */
    private var live: List<MatchEvent> = emptyList()
    private var upcoming: List<MatchEvent> = emptyList()
    private var results: List<MatchEvent> = emptyList()
    private var requests: List<MatchEvent> = emptyList()
    /**
     * An empty list hides the sport chip row and its parent.
     */
    private var sports: List<SportCard> = emptyList()
    /**
     * Selected sport slug; blank means no filter in showTab.
     */
    private var sport = ""
    /**
     * Set once cached or remote data arrives, on success or failure; while false an empty tab
     * shows loading text instead of the empty-tab message.
     */
    private var loaded = false
    /**
     * Fingerprint of the last country array drawn, so the once-per-second poll rebuilds the flag
     * row only when codes or counts change.
     */
    private var countryFp = ""

    /**
     * Reschedules itself 15 s after starting a refresh, whether or not that refresh succeeds; it
     * is first posted only after a successful load.
     */
    private val streamTick = object : Runnable {
        override fun run() { refreshStreams(); main.postDelayed(this, 15_000) }
    }

    /**
     * Ticks every second; when the view is gone it returns before rescheduling, so the loop ends
     * by itself.
     */
    private val clockTick = object : Runnable {
        override fun run() {
            val v = view ?: return
            val (d, t) = ContentTimes.clockParts()
            v.findViewById<TextView>(R.id.homeClockDate).text = d
            v.findViewById<TextView>(R.id.homeClockTime).text = t
            // Also lets the adapter update per-row clocks on the same one-second beat.
            if (this@HomeFragment::adapter.isInitialized) adapter.tickClocks()
            main.postDelayed(this, 1000)
        }
    }

    private val waitTick = object : Runnable {
        override fun run() {
            // Read on the main thread before handing off, because view lookups must not run on the
            // pool thread.
            val onPlayer = activity?.findViewById<View>(R.id.playerOverlay)?.visibility == View.VISIBLE
            io.execute {
                // Any failure reading the device id yields an empty id, which routes the poll to
                // plain stats.
                val id = try { LocalIdStore(requireContext()).getOrCreate().deviceId } catch (_: Throwable) { null } ?: ""
                val wr = WaitingRoom()
                // On the home screen with an id, a "home" presence call both registers this device
                // and returns stats; while the player overlay is visible only stats are fetched.
                var stats = if (!onPlayer && id.isNotBlank()) {
                    try { wr.presence("home", id) } catch (_: Throwable) { null }
                } else {
                    try { wr.stats() } catch (_: Throwable) { null }
                }
                // Fall back to plain stats when presence gave nothing
                if (stats == null) stats = try { wr.stats() } catch (_: Throwable) { null }
                // Drops the result if the fragment was detached while the request was in flight.
                if (!isAdded) return@execute
                main.post { paintWaitBar(stats) }
            }
            // Rescheduled immediately rather than after the poll completes, so a poll starts every
            // second regardless of response time.
            main.postDelayed(this, 1000)
        }
    }

    /**
     * Order matters: config, adapter and list first, then tabs and sports chips so showTab has
     * chips to highlight, then cached data, then timers, then the network load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as PumApp
        pages = PublicPages.from(app.session.config)
        // The config start tab can still be overridden by a tab MainActivity hands over just
        // below.
        tab = pages.startTab()
        // Tapping an event row opens its stream through StreamNav.
        adapter = EventAdapter(pages) { event -> openStream(this, event) }
        // A blank configured title falls back to the match-centre string.
        view.findViewById<TextView>(R.id.homeHeroTitle).text =
            pages.heroTitle.ifBlank { getString(R.string.match_centre) }
        view.findViewById<TextView>(R.id.homeHeroSub).apply {
            text = pages.heroSubtitle
            // The subtitle stays hidden when blank; the failure path later reuses it to show the
            // error.
            visibility = if (pages.heroSubtitle.isBlank()) View.GONE else View.VISIBLE
        }
        view.findViewById<RecyclerView>(R.id.homeList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@HomeFragment.adapter
        }
        (activity as? MainActivity)?.consumeHomeTab()?.let { tab = it }
        SocialLinks.bind(view, SocialLinkSet.from(app.session.config))
        view.findViewById<TextView>(R.id.homeMore).setOnClickListener {
            // Maps the tab id to the full-list name, turning "request" into "requests"; showTab
            // only makes this button visible on upcoming and results.
            val base = when (tab) {
                "upcoming" -> "upcoming"
                "results" -> "results"
                "request" -> "requests"
                else -> "live"
            }
            (activity as? MainActivity)?.openFullList(base)
        }
        bindTabs(view)
        bindSports(view)
        // Fills the lists from disk so tab counts and rows appear before the network answers.
        paintCached(view, ContentRepository(requireContext()))
        showTab(view, tab)
        // Each ticker is run once now and keeps itself going through the handler.
        clockTick.run()
        waitTick.run()
        // Pulse dot scales from 1x to 1.8x around its centre over 900 ms, reversing forever.
        view.findViewById<View>(R.id.homeWaitPulse)?.startAnimation(
            ScaleAnimation(1f, 1.8f, 1f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 900
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }
        )

        io.execute {
            // Any exception from a get(), such as a failed upcoming, live, results or sports
            // fetch, becomes a failure result; the requests page, counts and web requests catch
            // their own errors and so never fail the load.
            val result = runCatching {
                var apiBase = app.session.apiBase
                // Used only when the session has no API base.
                if (apiBase.isBlank()) apiBase = "https://content.example"
                val repo = ContentRepository(requireContext())
                // Page sizes 40/30/40 match the take() limits below and the cache reads in
                // paintCached.
                val fUp = io.submit<EventPage> { repo.page(apiBase, "upcoming", pageSize = 40) }
                val fLive = io.submit<EventPage> { repo.page(apiBase, "live", pageSize = 30) }
                val fRes = io.submit<EventPage> { repo.page(apiBase, "results", pageSize = 40) }
                val fReq = io.submit<EventPage> {
                    try { repo.page(apiBase, "requests", pageSize = 40) }
                    catch (_: Throwable) { EventPage(emptyList(), 0, 1, true) }
                }
                val fSports = io.submit<List<SportCard>> { repo.sports(apiBase) }
                val fCounts = io.submit<Map<String, Int>> {
                    try { ContentClient().webRequestCounts() } catch (_: Throwable) { emptyMap<String, Int>() }
                }
                val fWebReq = io.submit<List<MatchEvent>> {
                    try { ContentClient().webRequestEvents() } catch (_: Throwable) { emptyList<MatchEvent>() }
                }
                // get() blocks this outer task until each fetch ends; since all run concurrently,
                // total time is about the slowest fetch.
                HomeLoad(
                    upcoming = fUp.get(),
                    live = fLive.get(),
                    results = fRes.get(),
                    requests = fReq.get(),
                    sports = fSports.get(),
                    counts = fCounts.get(),
                    webRequests = fWebReq.get(),
                )
            }
            // After detach requireActivity would throw, so the result is dropped.
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                // The view can be destroyed while the fetch ran even if the fragment is still
                // added.
                val view = getView() ?: return@runOnUiThread
                result.fold(
                    { load ->
                        loaded = true
                        // Trims each list to its page size in case the server sends more.
                        live = load.live.items.take(30)
                        upcoming = load.upcoming.items.take(40)
                        results = load.results.items.take(40)
                        (activity as? MainActivity)?.takePendingRequests().orEmpty().let { pendingReq ->
                            // Pending requests first, then server requests (or the requests page); dedupe by slug, else id
                            val webReq = load.webRequests
                            val pageReq = load.requests.items
                            // Pending local requests come first, so they win the dedupe; server
                            // request events replace the requests page whenever non-empty.
                            // Example: pending [A], web [B, A'] with A' sharing A's slug gives [A,
                            // B]; events with a blank slug are keyed by id.
                            requests = (pendingReq + if (webReq.isNotEmpty()) webReq else pageReq)
                                .distinctBy { it.slug.ifBlank { it.id } }
                                .take(40)
                        }
                        // Request counts apply to requests, live and upcoming but not results.
                        requests = ContentClient.applyRequestCounts(requests, load.counts)
                        live = ContentClient.applyRequestCounts(live, load.counts)
                        upcoming = ContentClient.applyRequestCounts(upcoming, load.counts)
                        // Stream presence is looked up across live and upcoming together, after
                        // the counts are applied.
                        val streams = live + upcoming
                        live = ContentClient.applyHasStream(live, streams)
                        upcoming = ContentClient.applyHasStream(upcoming, streams)
                        requests = ContentClient.applyHasStream(requests, streams)
                        sports = load.sports
                        // One stale page is enough to show the stale banner.
                        val stale = load.live.stale || load.upcoming.stale || load.results.stale || load.requests.stale
                        (activity as? MainActivity)?.setNavCounts(
                            live.size, upcoming.size, requests.size, results.size,
                        )
                        view.findViewById<TextView>(R.id.homeStale).visibility =
                            if (stale) View.VISIBLE else View.GONE
                        bindTabs(view)
                        bindSports(view)
                        showTab(view, tab)
                        // Posted only on success, so stream refresh starts once real lists exist;
                        // post runs the first refresh right away.
                        main.post(streamTick)
                        startActivitySync()
                    },
                    { err ->
                        loaded = true
                        view.findViewById<TextView>(R.id.homeHeroSub).apply {
                            visibility = View.VISIBLE
                            text = err.message
                        }
                        view.findViewById<TextView>(R.id.homeStale).visibility = View.VISIBLE
                        bindTabs(view)
                        bindSports(view)
                        showTab(view, tab)
                    },
                )
            }
        }
    }

    /**
     * Reads the same pages and sizes as the network load; if all four are empty it returns and
     * loaded stays false so the loading text shows. It leaves showTab to the caller and applies no
     * counts or stream flags.
     */
    private fun paintCached(view: View, repo: ContentRepository) {
        val cLive = repo.cachedPage("live", 30)?.items ?: emptyList()
        val cUp = repo.cachedPage("upcoming", 40)?.items ?: emptyList()
        val cRes = repo.cachedPage("results", 40)?.items ?: emptyList()
        val cReq = repo.cachedPage("requests", 40)?.items ?: emptyList()
        if (cLive.isEmpty() && cUp.isEmpty() && cRes.isEmpty() && cReq.isEmpty()) return
        live = cLive; upcoming = cUp; results = cRes; requests = cReq; loaded = true
        (activity as? MainActivity)?.setNavCounts(live.size, upcoming.size, requests.size, results.size)
        bindTabs(view); bindSports(view)
    }

    private fun paintCountries(view: View, arr: JSONArray?) {
        val box = view.findViewById<View>(R.id.homeCountryScroll)
        val row = view.findViewById<LinearLayout>(R.id.homeCountryRow) ?: return
        // Example: [{code:"de", online:5}] gives "de:5|"; when "online" is absent the "unique"
        // value is used.
        val fp = buildString {
            arr?.let { a ->
                for (i in 0 until a.length()) {
                    val o = a.optJSONObject(i) ?: continue
                    append(o.optString("code")).append(':')
                    append(o.optLong("online", o.optLong("unique"))).append('|')
                }
            }
        }
        // Unchanged data with chips already built only updates the box visibility.
        if (fp == countryFp && row.childCount > 0) {
            box?.visibility = if (fp.isEmpty()) View.GONE else View.VISIBLE
            return
        }
        countryFp = fp
        row.removeAllViews()
        // The row is already cleared, so a null or empty array leaves nothing and hides the box.
        if (arr == null || arr.length() == 0) { box?.visibility = View.GONE; return }
        box?.visibility = View.VISIBLE
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val code = o.optString("code").uppercase()
            // Only two-letter codes get a flag; the same code builds the fallback flag URL.
            if (code.length != 2) continue
            val online = o.optLong("online", o.optLong("unique"))
            // A server-supplied flag URL wins; otherwise one is formed from the lowercase code.
            val flag = o.optString("flag").ifBlank {
                "https://flagcdn.com/w40/${code.lowercase()}.png"
            }
            val pill = ImageView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(dp(22), dp(16)).apply {
                    // No leading margin on the first entry; 12 dp before each later flag.
                    marginStart = if (i == 0) 0 else dp(12)
                }
                adjustViewBounds = true
            }
            row.addView(pill)
            RemoteImages.load(pill, flag, requireContext().cacheDir)
            // Count label beside each flag, showing the same online-or-unique number as the
            // fingerprint.
            row.addView(TextView(requireContext()).apply {
                text = "($online)"
                textSize = 12f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setTextColor(0xFF123D27.toInt())
                setPadding(dp(6), 0, 0, 0)
            })
        }
    }

    /**
     * Rebuilds every chip from scratch, so it must be called again whenever list sizes change for
     * the count badges to stay right; an id without a label shows the id itself.
     */
    private fun bindTabs(view: View) {
        val row = view.findViewById<LinearLayout>(R.id.homeTabs)
        row.removeAllViews()
        val labels = mapOf(
            "live" to getString(R.string.tab_live),
            "upcoming" to getString(R.string.tab_upcoming),
            "results" to getString(R.string.tab_results),
            "request" to getString(R.string.tab_request),
            "leagues" to getString(R.string.tab_leagues),
        )
        val counts = mapOf(
            "live" to live.size,
            "upcoming" to upcoming.size,
            "results" to results.size,
            "request" to requests.size,
        )
        // The config decides which tabs show and in what order.
        for (id in pages.visibleHomeTabs()) {
            val chip = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(dp(14), dp(10), dp(14), dp(10))
                // The tab id stored as the tag is what paintTabs compares against the current tab.
                tag = id
            }
            chip.addView(
                TextView(requireContext()).apply {
                    text = labels[id] ?: id
                    textSize = 13f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                },
            )
            // Leagues has no list, so its chip gets no count badge.
            if (id != "leagues") {
                chip.addView(
                    TextView(requireContext()).apply {
                        text = (counts[id] ?: 0).toString()
                        textSize = 11f
                        setTypeface(typeface, android.graphics.Typeface.BOLD)
                        setPadding(dp(6), dp(2), dp(6), dp(2))
                        minWidth = dp(22)
                        gravity = android.view.Gravity.CENTER
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply { marginStart = dp(8) }
                    },
                )
            }
            // A tap only switches tabs; it does not rebuild the chips.
            chip.setOnClickListener { showTab(view, id) }
            row.addView(chip)
        }
        paintTabs(row)
    }

    private fun paintTabs(row: LinearLayout) {
        for (i in 0 until row.childCount) {
            // Assumes every child is a chip built by bindTabs: a LinearLayout with a label and an
            // optional count TextView.
            val chip = row.getChildAt(i) as LinearLayout
            val id = chip.tag
            val on = id == tab
            chip.setBackgroundResource(if (on) R.drawable.bg_tab_on else R.drawable.bg_tab)
            (chip.getChildAt(0) as TextView).setTextColor(
                requireContext().getColor(if (on) R.color.pum_tab_on else R.color.pum_muted),
            )
            if (chip.childCount > 1) {
                (chip.getChildAt(1) as TextView).apply {
                    setTextColor(requireContext().getColor(R.color.pum_count_ink))
                    // Badge color is chosen per tab id; results and any other id share the last
                    // drawable.
                    setBackgroundResource(
                        when (id) {
                            "live" -> R.drawable.bg_live_badge
                            "upcoming" -> R.drawable.bg_count_upcoming
                            "request" -> R.drawable.bg_count_request
                            else -> R.drawable.bg_count_results
                        },
                    )
                }
            }
        }
    }

    /**
     * Selecting a chip stores its slug, rebuilds the chips so the highlight moves, then reapplies
     * the filter to the current tab.
     */
    private fun bindSports(view: View) {
        val row = view.findViewById<LinearLayout>(R.id.homeSports) ?: return
        row.removeAllViews()
        if (sports.isEmpty()) {
            // With no sports both the row and its scroll parent are hidden.
            row.visibility = View.GONE; row.parent.let { (it as? View)?.visibility = View.GONE }; return
        }
        row.visibility = View.VISIBLE; row.parent.let { (it as? View)?.visibility = View.VISIBLE }
        // A fixed "All" card is placed before the server's sports.
        for (sp in listOf(SportCard("", "All", 0)) + sports) {
            val chip = TextView(requireContext()).apply {
                text = sp.name
                setPadding(dp(12), dp(6), dp(12), dp(6))
                // The chip whose slug equals the stored sport is highlighted.
                val on = sport == sp.slug
                setBackgroundResource(if (on) R.drawable.bg_chip_on else R.drawable.bg_chip)
                setTextColor(requireContext().getColor(if (on) R.color.pum_on_header else R.color.pum_text))
                setOnClickListener {
                    sport = sp.slug
                    bindSports(view)
                    showTab(view, tab)
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = dp(8) }
            chip.layoutParams = lp
            row.addView(chip)
        }
    }

    /**
     * Records the tab, repaints the highlight, then either shows leagues or fills the list from
     * the matching event list.
     */
    private fun showTab(view: View, id: String) {
        tab = id
        val tabs = view.findViewById<LinearLayout>(R.id.homeTabs)
        paintTabs(tabs)
        val onLeagues = id == "leagues"
        view.findViewById<View>(R.id.homeSportsScroll).visibility =
            if (onLeagues) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.homeLeaguesHost).visibility =
            if (onLeagues) View.VISIBLE else View.GONE
        if (onLeagues) {
            // The leagues child is added only once and reused on later visits to the tab.
            if (childFragmentManager.findFragmentById(R.id.homeLeaguesHost) == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.homeLeaguesHost, LeaguesFragment.new(true))
                    .commit()
            }
            // Clears the adapter so the hidden list holds no stale rows.
            adapter.submit(emptyList())
            view.findViewById<RecyclerView>(R.id.homeList).visibility = View.GONE
            view.findViewById<View>(R.id.homeEmptyBox).visibility = View.GONE
            view.findViewById<TextView>(R.id.homeMore).visibility = View.GONE
            return
        }
        var items = when (id) {
            "upcoming" -> upcoming
            "results" -> results
            "request" -> requests
            else -> live
        }
        // Case-insensitive match, so sport "football" keeps events whose sportSlug is "Football".
        if (sport.isNotBlank()) items = items.filter { it.sportSlug.equals(sport, ignoreCase = true) }
        adapter.submit(items)
        val emptyBox = view.findViewById<View>(R.id.homeEmptyBox)
        val emptyTitle = view.findViewById<TextView>(R.id.homeEmpty)
        val emptyBody = view.findViewById<TextView>(R.id.homeEmptyBody)
        // Before any data arrives an empty tab shows loading text instead of its empty message.
        if (!loaded && items.isEmpty()) {
            emptyBox.visibility = View.VISIBLE
            emptyTitle.text = getString(R.string.matches_loading)
            emptyBody.text = ""
            view.findViewById<RecyclerView>(R.id.homeList).visibility = View.GONE
            view.findViewById<TextView>(R.id.homeMore).visibility = View.GONE
            return
        }
        emptyBox.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        emptyTitle.text = getString(
            when (id) {
                "upcoming" -> R.string.empty_upcoming
                "results" -> R.string.empty_results
                "request" -> R.string.empty_request
                else -> R.string.empty_live
            },
        )
        emptyBody.text = getString(
            when (id) {
                "upcoming" -> R.string.empty_upcoming_body
                "results" -> R.string.empty_results_body
                "request" -> R.string.empty_request_body
                else -> R.string.empty_live_body
            },
        )
        view.findViewById<RecyclerView>(R.id.homeList).visibility =
            if (items.isEmpty()) View.GONE else View.VISIBLE
        // The More button appears only on upcoming and results, and only when the filtered list
        // has rows.
        view.findViewById<TextView>(R.id.homeMore).visibility =
            if (id == "upcoming" || id == "results") {
                if (items.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
    }

    private fun refreshStreams() {
        // Does nothing when the fragment has no activity or the app is not a PumApp.
        val apiBase = (activity?.application as? PumApp)?.session?.apiBase ?: return
        io.execute {
            // Returns when detached before the fetch starts; a fetch failure leaves the lists
            // unchanged.
            val streams = ContentRepository(context ?: return@execute).streams(apiBase)
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                live = applySnaps(live, streams)
                upcoming = applySnaps(upcoming, streams)
                // Only live and upcoming take snapshots; requests keep their flags and tabs are
                // not rebuilt, since sizes do not change.
                if (::adapter.isInitialized) adapter.applyStreams(streams)
            }
        }
    }

    private fun applySnaps(items: List<MatchEvent>, streams: List<StreamSnap>): List<MatchEvent> {
        // Skips the lookup when either side is empty; with duplicate slugs in the snapshots the
        // last one wins.
        if (items.isEmpty() || streams.isEmpty()) return items
        val bySlug = streams.associateBy { it.slug }
        return items.map { ev ->
            val snap = bySlug[ev.slug] ?: return@map ev
            // Example: event hasStream=false, status "scheduled", snap hasStream=true, status
            // "live" gives a copy with true and "live"; a snapshot can set hasStream but never
            // clear it.
            val hasStream = ev.hasStream || snap.hasStream
            if (hasStream != ev.hasStream || ev.status != snap.status) {
                ev.copy(hasStream = hasStream, status = snap.status)
            } else ev
        }
    }

    /** Adds a requested match to the request list, or raises its count, and bumps it in upcoming. */
    fun rememberRequest(event: MatchEvent) {
        // A missing or zero count is treated as one request.
        val rc = maxOf(event.requestCount, 1)
        // Matching is by slug or id; a new request goes to the front, an existing one keeps the
        // larger count.
        requests = if (requests.none { it.slug == event.slug || it.id == event.id }) {
            listOf(event.copy(requestCount = rc)) + requests
        } else {
            requests.map { if (it.slug == event.slug || it.id == event.id) it.copy(requestCount = maxOf(it.requestCount, rc)) else it }
        }
        // Upcoming only gets the count bump; nothing is added there.
        upcoming = upcoming.map {
            if (it.slug == event.slug || it.id == event.id) it.copy(requestCount = maxOf(it.requestCount, rc)) else it
        }
        // The lists change even without a view; only the repaint needs one.
        val view = view ?: return
        (activity as? MainActivity)?.setNavCounts(live.size, upcoming.size, requests.size, results.size)
        bindTabs(view)
        // The list is re-submitted only when the request tab is on screen; otherwise only the
        // count badges update.
        if (tab == "request") showTab(view, "request")
    }

    private fun startActivitySync() {
        // Each callback hops to the main thread before touching the lists; a detached fragment
        // drops the batch.
        ActivitySync.start { events ->
            if (!isAdded) return@start
            requireActivity().runOnUiThread {
                var touched = false
                for (a in events) {
                    when (a.type) {
                        "match_request" -> {
                            // A count below one is treated as one request.
                            val rc = if (a.requestCount >= 1) a.requestCount else 1
                            // Events match by id or slug, ignoring case, and a blank field never
                            // matches; the count only grows.
                            live = live.map { ev ->
                                if ((a.eventId.isNotBlank() && ev.id.equals(a.eventId, ignoreCase = true)) ||
                                    (a.eventSlug.isNotBlank() && ev.slug.equals(a.eventSlug, ignoreCase = true))
                                ) ev.copy(requestCount = maxOf(ev.requestCount, rc)) else ev
                            }
                            upcoming = upcoming.map { ev ->
                                if ((a.eventId.isNotBlank() && ev.id.equals(a.eventId, ignoreCase = true)) ||
                                    (a.eventSlug.isNotBlank() && ev.slug.equals(a.eventSlug, ignoreCase = true))
                                ) ev.copy(requestCount = maxOf(ev.requestCount, rc)) else ev
                            }
                            requests = requests.map { ev ->
                                if ((a.eventId.isNotBlank() && ev.id.equals(a.eventId, ignoreCase = true)) ||
                                    (a.eventSlug.isNotBlank() && ev.slug.equals(a.eventSlug, ignoreCase = true))
                                ) ev.copy(requestCount = maxOf(ev.requestCount, rc)) else ev
                            }
                            // The first matching event, upcoming before live, is added to requests
                            // if absent, or its request count is raised to the incoming value.
                            val match = (upcoming + live).firstOrNull { ev ->
                                (a.eventId.isNotBlank() && ev.id.equals(a.eventId, ignoreCase = true)) ||
                                    (a.eventSlug.isNotBlank() && ev.slug.equals(a.eventSlug, ignoreCase = true))
                            }
                            if (match != null) {
                                requests = if (requests.none { it.slug == match.slug || it.id == match.id }) {
                                    listOf(match.copy(requestCount = rc)) + requests
                                } else {
                                    requests.map {
                                        if (it.slug == match.slug || it.id == match.id) {
                                            it.copy(requestCount = maxOf(it.requestCount, rc))
                                        } else it
                                    }
                                }
                            }
                            touched = true
                        }
                        "has_stream", "channel_attached" -> {
                            // An event naming neither id nor slug is skipped and the loop moves to
                            // the next event.
                            if (a.eventId.isBlank() && a.eventSlug.isBlank()) continue
                            fun mark(items: List<MatchEvent>): List<MatchEvent> =
                                items.map { ev ->
                                    if ((a.eventId.isNotBlank() && ev.id.equals(a.eventId, ignoreCase = true)) ||
                                        (a.eventSlug.isNotBlank() && ev.slug.equals(a.eventSlug, ignoreCase = true))
                                    ) ev.copy(hasStream = a.hasStream) else ev
                                }
                            live = mark(live)
                            upcoming = mark(upcoming)
                            requests = mark(requests)
                            touched = true
                        }
                    }
                }
                // Repaints once per batch, and only if some event changed the lists.
                if (!touched) return@runOnUiThread
                val view = view ?: return@runOnUiThread
                (activity as? MainActivity)?.setNavCounts(live.size, upcoming.size, requests.size, results.size)
                bindTabs(view)
                showTab(view, tab)
            }
        }
    }

    /** Switches to the given home tab when the view exists. */
    fun selectHomeTab(id: String) {
        // Without a view the call is ignored and the tab is not stored.
        val view = view ?: return
        showTab(view, id)
    }

    private fun paintWaitBar(s: JSONObject?) {
        val v = view ?: return
        val homeEl = v.findViewById<TextView>(R.id.homeWaitHome) ?: return
        val streamEl = v.findViewById<TextView>(R.id.homeWaitStream)
        val queueEl = v.findViewById<TextView>(R.id.homeWaitQueue)
        val dot = v.findViewById<View>(R.id.homeWaitDot)
        val pulse = v.findViewById<View>(R.id.homeWaitPulse)
        // A null poll result leaves the last painted values in place.
        if (s == null) return
        // Stats may be nested under "stats" or sit at the top level.
        val st = s.optJSONObject("stats") ?: s
        val paused = st.optBoolean("global_paused")
        // can_watch defaults to true when absent, so only an explicit false or a global pause
        // switches the dot to the second color.
        val canWatch = st.optBoolean("can_watch", true)
        val color = if (!paused && canWatch) 0xFF18713A.toInt() else 0xFF9F1239.toInt()
        fun tint(v: View?) {
            // mutate keeps the tint from spreading to other views sharing the same drawable state.
            v?.background?.mutate()?.setTint(color)
        }
        tint(dot); tint(pulse)
        // Falls back to home_in_use when website_active is missing.
        val homeN = st.optLong("website_active", st.optLong("home_in_use"))
        val streamN = st.optLong("stream_active")
        val streamMax = st.optLong("global_max")
        val queueN = st.optLong("total_queued")
        val queueMax = st.optLong("queue_max")
        homeEl.text = "Home  $homeN / \u221e"
        // A zero or missing maximum shows a dash instead of a limit; the queue line then drops the
        // limit entirely.
        streamEl.text = if (streamMax > 0) "Streaming  $streamN / $streamMax" else "Streaming  $streamN / \u2014"
        queueEl.text = if (queueMax > 0) "Queue  $queueN / $queueMax" else "Queue  $queueN"
        // Looks for countries in the stats object, then at the top level.
        val countries = (s.optJSONObject("stats") ?: s).optJSONArray("countries") ?: s.optJSONArray("countries")
        paintCountries(v, countries)
    }

    /**
     * Truncates toward zero: at density 2.75, dp(12) is 33 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        // Runs in onDestroy, not onDestroyView, so a re-created view can still use the pool;
        // running tasks are interrupted.
        io.shutdownNow()
        super.onDestroy()
    }

    override fun onDestroyView() {
        main.removeCallbacks(clockTick)
        main.removeCallbacks(streamTick)
        main.removeCallbacks(waitTick)
        // The presence leave is queued on the pool, which is still running at this point, so it
        // outlives the view.
        val deviceId = try { LocalIdStore(requireContext()).getOrCreate().deviceId } catch (_: Throwable) { null } ?: ""
        if (deviceId.isNotBlank()) {
            io.execute { WaitingRoom().leavePresence(deviceId) }
        }
        ActivitySync.stop()
        super.onDestroyView()
    }
}
