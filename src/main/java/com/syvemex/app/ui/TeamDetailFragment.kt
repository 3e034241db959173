/*
 * Shows one team's match events and opens a stream when an event is tapped. new stores the slug
 * and name as arguments. onViewCreated shows the name as a provisional title, sets up the list,
 * and queues loadTeam on a single-thread executor. loadTeam fetches the team through
 * ContentRepository and posts the Result to the UI thread, where applyTeamResult fills in the
 * title, list and empty state. onDestroy shuts the executor down.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.TeamCard
import com.syvemex.app.ui.StreamNav.openStream
import java.util.concurrent.Executors

class TeamDetailFragment : Fragment(R.layout.fragment_event_list) {
    /**
     * A single worker thread, so queued loads run one at a time in order.
     */
    private val io = Executors.newSingleThreadExecutor()

    override fun onDestroy() {
        io.shutdownNow()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes an empty slug or name rather than null.
        val slug = requireArguments().getString(ARG_SLUG).orEmpty()
        val name = requireArguments().getString(ARG_NAME).orEmpty()
        view.findViewById<TextView>(R.id.screenTitle).text = name
        view.findViewById<View>(R.id.searchBox).visibility = View.GONE

        val adapter = EventAdapter { event -> openStream(this, event) }
        view.findViewById<RecyclerView>(R.id.eventList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }

        io.execute { loadTeam(slug, view, adapter) }
    }

    private fun loadTeam(slug: String, view: View, adapter: EventAdapter) {
        val result = runCatching {
            val apiBase = (requireActivity().application as PumApp).session.apiBase
            ContentRepository(requireContext()).team(apiBase, slug)
        }
        // Skips the UI update if the fragment was detached during the fetch, since requireActivity
        // would then throw.
        if (!isAdded) return
        requireActivity().runOnUiThread { applyTeamResult(result, view, adapter) }
    }

    private fun applyTeamResult(
        result: Result<Pair<TeamCard, List<MatchEvent>>>,
        view: View,
        adapter: EventAdapter
    ) {
        // Blank parts are dropped from the title, so name "Lions", shortName "" and sport "Rugby"
        // give "Lions · Rugby".
        result.onSuccess { (team, events) ->
            view.findViewById<TextView>(R.id.screenTitle).text = listOf(
                team.name,
                team.shortName,
                team.sport
            ).filter { it.isNotBlank() }.joinToString(" · ")
            adapter.submit(events)
            view.findViewById<TextView>(R.id.emptyState).visibility =
                if (events.isEmpty()) View.VISIBLE else View.GONE
        }.onFailure { cause ->
            view.findViewById<TextView>(R.id.emptyState).apply {
                visibility = View.VISIBLE
                // On failure, the empty-state view shows the exception message in place of its
                // normal text.
                text = cause.message
            }
        }
    }

    companion object {
        private const val ARG_SLUG = "slug"
        private const val ARG_NAME = "name"

        fun new(slug: String, name: String): TeamDetailFragment {
            return TeamDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SLUG, slug)
                    putString(ARG_NAME, name)
                }
            }
        }
    }
}
