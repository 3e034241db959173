/*
 * Shows one match's details, loaded once off the main thread, and refreshes its status and stream
 * flag every 20 seconds while the view exists. onViewCreated reads the slug and title arguments
 * and fetches the event on the single-thread executor. It then posts the result to the UI thread,
 * where bind fills in the text, team logos and watch button. streamTick on the main handler calls
 * pollStream, which fetches the listings on the same executor and updates `current`, rebinding
 * only when status or hasStream changed. `current` is written both by bind on the main thread and
 * by the poll on the executor.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import java.io.File
import java.util.concurrent.Executors

/**
 * One match: API metadata (teams, status, series, players) and a watch button.
 * While the view exists, stream listings are polled in the background to refresh
 * status / has_stream.
 */
class EventDetailFragment : Fragment(R.layout.fragment_event_detail) {

    /**
     * A single thread, so the initial load and every poll run one at a time in submission order.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var slug = ""
    /**
     * Null until the first successful load; polls that run before then are dropped.
     */
    private var current: MatchEvent? = null

    // Re-polls the stream listings every 20 seconds.
    private val streamTick = object : Runnable {
        override fun run() {
            pollStream()
            // Reschedules itself right after queuing the poll, so the 20 seconds count from
            // queuing, not from the poll finishing; the loop only stops via removeCallbacks in
            // onDestroyView.
            main.postDelayed(this, 20_000L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        slug = requireArguments().getString(ARG_SLUG).orEmpty()
        val title = requireArguments().getString(ARG_TITLE).orEmpty()
        view.findViewById<TextView>(R.id.detailTitle).text = title
        view.findViewById<TextView>(R.id.detailMeta).text = getString(R.string.content_loading)

        io.execute {
            val result = runCatching {
                val base = (requireActivity().application as PumApp).session.apiBase
                ContentRepository(requireContext()).event(base, slug)
            }
            // The check is repeated inside the UI-thread block because the fragment can detach
            // between posting and running.
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                if (!isAdded) return@runOnUiThread // the user left before the result landed
                result.onSuccess { bind(view, it) }
                result.onFailure {
                    view.findViewById<TextView>(R.id.detailMeta).text =
                        it.message ?: getString(R.string.content_offline)
                }
            }
        }
        // The first poll comes 20 seconds after view creation; if the load has not finished by
        // then, `current` is null and that poll does nothing.
        main.postDelayed(streamTick, 20_000L)
    }

    /**
     * Runs again from pollStream with a patched copy of the event, so every view it touches is
     * fully rebuilt rather than appended to.
     */
    private fun bind(view: View, event: MatchEvent) {
        current = event
        view.findViewById<TextView>(R.id.detailTitle).text = event.title
        val meta = buildString {
            append(event.sport)
            val series = event.seriesTitle()
            // The series is left out when it equals the title ignoring case, e.g. title "Final"
            // with series "FINAL" shows only the sport on the first line.
            if (series.isNotBlank() && !series.equals(event.title, ignoreCase = true)) {
                append(" · ").append(series)
            }
            append('\n').append(event.status)
            if (event.venue.isNotBlank()) {
                append(" · ").append(event.venue)
                if (event.city.isNotBlank()) append(", ").append(event.city)
            }
            append('\n').append(ContentTimes.formatLocal(event.startsAt))
            // The away score is shown only when the home score is non-blank.
            if (event.homeScore.isNotBlank()) {
                append('\n').append(event.homeScore).append(" – ").append(event.awayScore)
            }
            append("\nstream: ").append(if (event.hasStream) "listed" else "not listed")
            if (event.players.isNotEmpty()) {
                append("\nplayers: ").append(event.players.joinToString { it.name })
            }
        }
        view.findViewById<TextView>(R.id.detailMeta).text = meta

        val logoRow = view.findViewById<LinearLayout>(R.id.detailLogos)
        // Cleared first because bind repeats after each changed poll; without this the logos would
        // pile up.
        logoRow.removeAllViews()
        val logoDir = File(requireContext().cacheDir, "team-logos")
        event.teams.forEach { team ->
            val img = ImageView(requireContext()).apply {
                // These constructor values are raw pixels, not density-independent units.
                layoutParams = LinearLayout.LayoutParams(72, 72).apply { setMarginEnd(12) }
            }
            logoRow.addView(img)
            RemoteImages.load(img, team.logo, logoDir)
            img.setOnClickListener {
                // Teams with a blank slug still get a listener, but tapping them does nothing.
                if (team.slug.isNotBlank()) {
                    parentFragmentManager.beginTransaction()
                        .replace(R.id.fragmentHost, TeamDetailFragment.new(team.slug, team.name))
                        .addToBackStack("team")
                        .commit()
                }
            }
        }

        val config = (requireActivity().application as PumApp).session.config
        val pages = PublicPages.from(config)
        view.findViewById<Button>(R.id.watchButton).apply {
            text = pages.watchLabel
            visibility = View.VISIBLE
            setOnClickListener {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragmentHost, InterstitialAdFragment.new_(event))
                    .addToBackStack("watch")
                    .commit()
            }
        }
    }

    private fun pollStream() {
        // Returns before queuing anything when the fragment has no activity.
        val base = (activity?.application as? PumApp)?.session?.apiBase ?: return
        io.execute {
            // A fragment detached by now has no context, and the poll is dropped.
            val snap = ContentRepository(context ?: return@execute).streams(base)
                .firstOrNull { it.slug == slug } ?: return@execute
            val event = current ?: return@execute
            // Rebinding only on a real change stops every tick from rebuilding the logos and
            // reloading their images.
            if (event.hasStream == snap.hasStream && event.status == snap.status) return@execute
            current = event.copy(status = snap.status, hasStream = snap.hasStream)
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                // The view is null once destroyed, which skips the rebind.
                view?.let { bind(it, current!!) }
            }
        }
    }

    override fun onDestroyView() {
        // Stops future ticks only; a poll already queued still runs and relies on its isAdded and
        // view checks.
        main.removeCallbacks(streamTick)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Interrupts any load or poll in progress and rejects new tasks.
        io.shutdownNow()
        super.onDestroy()
    }

    companion object {
        private const val ARG_SLUG = "slug"
        private const val ARG_TITLE = "title"

        /**
         * The values go into the arguments Bundle so they survive the fragment being recreated.
         */
        fun new_(slug: String, title: String) = EventDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SLUG, slug)
                putString(ARG_TITLE, title)
            }
        }
    }
}
