package com.syvemex.app.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.content.LeagueGroup
import com.syvemex.app.content.LeagueGroups
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.SportCard
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executors

/** One day of matches grouped by competition, with day navigation, sport chips and expandable groups. */
class LeaguesFragment : Fragment(R.layout.fragment_leagues) {
    private val io = Executors.newSingleThreadExecutor()
    private lateinit var repo: ContentRepository
    private lateinit var adapter: LeagueDayAdapter
    private var dateKey = ContentTimes.todayKey()
    private var sport = ""
    private var events: List<MatchEvent> = emptyList()
    private var sports: List<SportCard> = emptyList()
    private var error: String? = null
    // Keys of the expanded groups.
    private val open = HashSet<String>()

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        repo = ContentRepository(requireContext())
        // Embedded in the home tab, the home header stands in for the title.
        if (requireArguments().getBoolean(ARG_EMBEDDED)) {
            v.findViewById<View>(R.id.leagueEyebrow).visibility = View.GONE
            v.findViewById<View>(R.id.leagueTitle).visibility = View.GONE
        }
        adapter = LeagueDayAdapter(
            PublicPages.from((requireActivity().application as PumApp).session.config),
            EventHolderSupplier(0, this),
            LeagueDispatchAction(this, 0),
            { g: Any? -> toggle(g as LeagueGroup) },
            LeagueDispatchAction(this, 1),
        )
        v.findViewById<RecyclerView>(R.id.leagueList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LeaguesFragment.adapter
        }
        v.findViewById<View>(R.id.leagueDate).setOnClickListener(LeaguesClickListener(this, v, 0))
        v.findViewById<View>(R.id.leaguePrev).setOnClickListener(LeaguesClickListener(this, v, 1))
        v.findViewById<View>(R.id.leagueNext).setOnClickListener(LeaguesClickListener(this, v, 2))
        v.findViewById<View>(R.id.leagueToday).setOnClickListener(LeaguesClickListener(this, v, 3))
        v.findViewById<SwipeRefreshLayout>(R.id.leagueRefresh).setOnRefreshListener { load(v) }
        v.findViewById<TextView>(R.id.leagueDate).text = dateLabel(this)
        bindChips(v)
        load(v)
    }

    override fun onDestroy() {
        io.shutdownNow()
        super.onDestroy()
    }

    private fun load(v: View) {
        v.findViewById<SwipeRefreshLayout>(R.id.leagueRefresh).isRefreshing = true
        io.execute(MultiFragmentRunnable(this, 12, v))
    }

    private fun toggle(group: LeagueGroup) {
        if (!open.remove(group.key)) open.add(group.key)
        // The adapter only reports the tap; rebinding shows or hides the group's body.
        adapter.notifyDataSetChanged()
    }

    private fun setDay(v: View, key: String) {
        dateKey = key
        render(v)
    }

    private fun render(v: View) {
        v.findViewById<TextView>(R.id.leagueDate).text = dateLabel(this)
        val groups = LeagueGroups.INSTANCE.forDate(events, dateKey).filter { LeagueGroups.INSTANCE.matchesSport(it, sport) }
        adapter.submit(groups)
        val summary = v.findViewById<LinearLayout>(R.id.leagueSummary)
        summary.removeAllViews()
        listOf(
            getString(R.string.league_matches, groups.sumOf { it.matchCount }),
            getString(R.string.league_live_n, groups.sumOf { it.liveCount }),
            getString(R.string.league_upcoming_n, groups.sumOf { it.upcomingCount }),
            getString(R.string.league_result_n, groups.sumOf { it.resultCount }),
        ).forEach { summary.addView(TextView(requireContext()).apply { text = it; setPadding(0, 0, 24, 0) }) }
        val empty = v.findViewById<TextView>(R.id.leagueEmpty)
        empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        // A failed load shows its message until a later load succeeds.
        empty.text = error ?: getString(R.string.empty_leagues_day)
    }

    private fun bindChips(v: View) {
        val row = v.findViewById<LinearLayout>(R.id.leagueSports)
        row.removeAllViews()
        (listOf(SportCard("", "All", 0)) + sports).forEach { sc ->
            row.addView(TextView(requireContext()).apply {
                text = sc.name
                setPadding(22, 10, 22, 10)
                val selected = sport == sc.slug
                setBackgroundResource(if (selected) R.drawable.bg_chip_on else R.drawable.bg_chip)
                setTextColor(requireContext().getColor(if (selected) R.color.pum_on_header else R.color.pum_text))
                setOnClickListener(HomeClickListener(this@LeaguesFragment, sc, v, 0))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = 8 }
            })
        }
    }

    companion object {
        private const val ARG_EMBEDDED = "embedded"
        private const val PAGE_SIZE = 50

        fun new(embedded: Boolean): LeaguesFragment =
            LeaguesFragment().apply { arguments = Bundle().apply { putBoolean(ARG_EMBEDDED, embedded) } }

        @JvmStatic fun dateLabel(f: LeaguesFragment): String = ContentTimes.formatDayLabel(f.dateKey)

        @JvmStatic fun isOpenGroup(f: LeaguesFragment, group: LeagueGroup): Boolean = group.key in f.open

        /** Opens the watch flow like the other lists; embedded, the home fragment's host does the replace. */
        /** A match of the day opens its detail page, whose watch button leads on to the stream. */
        @JvmStatic fun openEvent(f: LeaguesFragment, event: MatchEvent): Any = (f.parentFragment ?: f).parentFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentHost, EventDetailFragment.new_(event.slug, event.title))
            .addToBackStack("event")
            .commit()

        @JvmStatic fun openDatePicker(f: LeaguesFragment, root: View, clicked: View) {
            val (y, m, d) = f.dateKey.split("-").map { it.toInt() }
            DatePickerDialog(f.requireContext(), { _, year, month, day ->
                f.setDay(root, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
            }, y, m - 1, d).show()
        }

        @JvmStatic fun previousDay(f: LeaguesFragment, root: View, clicked: View) = f.setDay(root, ContentTimes.shiftDateKey(f.dateKey, -1))

        @JvmStatic fun nextDay(f: LeaguesFragment, root: View, clicked: View) = f.setDay(root, ContentTimes.shiftDateKey(f.dateKey, 1))

        @JvmStatic fun goToToday(f: LeaguesFragment, root: View, clicked: View) = f.setDay(root, ContentTimes.todayKey())

        @JvmStatic fun selectSport(f: LeaguesFragment, sport: SportCard, root: View, clicked: View) {
            f.sport = sport.slug
            f.bindChips(root)
            f.render(root)
        }

        /** Runs on the io thread: the day view groups whatever the three kinds hold for the chosen day. */
        @JvmStatic fun loadData(f: LeaguesFragment, root: View) {
            val result = runCatching {
                val apiBase = (f.requireActivity().application as PumApp).session.apiBase
                val all = listOf("live", "upcoming", "results").flatMap { f.repo.page(apiBase, it, pageSize = PAGE_SIZE).items }
                Pair(all.distinctBy { it.id }, f.repo.sports(apiBase))
            }
            if (!f.isAdded) return
            f.requireActivity().runOnUiThread(MultiFragmentViewRunnable(root, result, f, 4))
        }

        @JvmStatic fun applyLoadResult(root: View, result: Serializable, f: LeaguesFragment) {
            if (f.view == null) return
            root.findViewById<SwipeRefreshLayout>(R.id.leagueRefresh).isRefreshing = false
            @Suppress("UNCHECKED_CAST")
            (result as Result<Pair<List<MatchEvent>, List<SportCard>>>)
                .onSuccess { f.events = it.first; f.sports = it.second; f.error = null }
                .onFailure { f.error = it.message ?: f.getString(R.string.content_offline) }
            f.bindChips(root)
            f.render(root)
        }
    }
}
