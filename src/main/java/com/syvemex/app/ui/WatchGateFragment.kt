/*
 * Gates playback of one event behind a waiting-room queue: companion factories build the argument
 * bundle, onViewCreated fills the header from it, a background lookup fills the ad slot, and Play
 * asks the room for settings and then a ticket. Network calls run on the single-thread io
 * executor, and every result is posted to the main handler and checked against isAdded before it
 * touches the view. Ticket results go to onTicket, which either opens the player or reschedules
 * pollTick; pollTick sends a heartbeat, reads the ticket again and feeds onTicket once more. The
 * joining flag blocks repeat starts until a failure clears it, and handedOff decides whether
 * onDestroy leaves the queue.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syvemex.app.AppResources
import com.syvemex.app.MainActivity
import com.syvemex.app.content.AppAds
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import com.syvemex.app.identity.LocalIdStore
import com.syvemex.app.playback.WaitingRoom
import com.syvemex.app.playback.WaitingRoomException
import com.syvemex.app.playback.WaitingSettings
import com.syvemex.app.playback.WaitingTicket
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The pre-watch waiting room, shown before a stream plays. An image banner
 * sits at the top; below it a Play button starts `WaitingRoom.watch()`,
 * polls the ticket every refresh interval while queued or paused, and opens
 * [PlayerFragment] once admitted (or right away when the room is disabled).
 *
 * [from] builds one from an existing argument bundle; [new] builds one from
 * a listing event; [newSlug] builds one from just a slug.
 */
class WatchGateFragment : Fragment(AppResources.layout.fragment_watch_gate) {
    /**
     * A single worker runs the room calls, the ad fetch and the final leave one after another, so
     * they never overlap; onDestroy shuts it down.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Handler on the main looper; background results are posted here so view updates and poll
     * scheduling happen on the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private val room = WaitingRoom()

    /**
     * Filled in onViewCreated from LocalIdStore and sent with watch, heartbeat and leave, and to
     * the player; onDestroy skips the leave while it is still blank.
     */
    private var deviceId = ""
    /**
     * Set by each onTicket call; while it is null, pollTick does nothing and onDestroy has nothing
     * to leave.
     */
    private var ticketId: String? = null
    /**
     * Written on the io thread from the room settings and read on the main thread by schedulePoll,
     * which clamps it.
     */
    private var refreshSec = 1
    /**
     * Set once openPlayer runs; after that onDestroy no longer leaves the queue, since the ticket
     * has been passed on to the player.
     */
    private var handedOff = false
    /**
     * Guards startWatch against repeat taps; only the failure paths (unknown status,
     * WaitingRoomException, other exceptions) clear it, so it stays set after admission or a
     * disabled room.
     */
    private var joining = false

    /**
     * One poll cycle: a heartbeat, then a fresh ticket read. A failed heartbeat is swallowed so
     * the read still happens; a failed read only schedules the next cycle, so a passing error
     * keeps the loop alive and leaves the shown status as it was.
     */
    private val pollTick = object : Runnable {
        override fun run() {
            // Returning here without rescheduling ends the loop.
            val ticket = ticketId ?: return
            io.execute {
                try { room.heartbeat(ticket, deviceId) } catch (e: Throwable) {}
                try {
                    val next = room.ticket(ticket)
                    main.post {if (isAdded) onTicket(next)}
                } catch (e: Exception) {
                    main.post {if (isAdded) schedulePoll()}
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Falls back to the slug when there is no title.
        view.findViewById<TextView>(AppResources.id.gateTitle).text =
        args.getString(ARG_TITLE).orEmpty().ifBlank {args.getString(ARG_SLUG)}
        view.findViewById<TextView>(AppResources.id.gateSeries).text = args.getString(ARG_SERIES)
        view.findViewById<TextView>(AppResources.id.gateHome).text = args.getString(ARG_HOME)
        view.findViewById<TextView>(AppResources.id.gateAway).text = args.getString(ARG_AWAY)
        // Both team logos share one cache directory under the app cache.
        val assets = File(requireContext().cacheDir, "team-logos")
        // A missing or blank logo URL leaves the ImageView as laid out, with no load started.
        args.getString(ARG_HOME_LOGO)?.takeIf {it.isNotBlank()}?.let {
            RemoteImages.load(view.findViewById<ImageView>(AppResources.id.gateHomeLogo), it, assets)
        }
        args.getString(ARG_AWAY_LOGO)?.takeIf {it.isNotBlank()}?.let {
            RemoteImages.load(view.findViewById<ImageView>(AppResources.id.gateAwayLogo), it, assets)
        }
        // Hide series/team blocks the event doesn't carry.
        val hasSeries = !args.getString(ARG_SERIES).isNullOrBlank()
        view.findViewById<View>(AppResources.id.gateSeries).visibility = if (hasSeries) View.VISIBLE else View.GONE
        // The teams row shows if either side has a name, e.g. a home name with a blank away name
        // still shows it.
        val hasTeams = !args.getString(ARG_HOME).isNullOrBlank() || !args.getString(ARG_AWAY).isNullOrBlank()
        view.findViewById<View>(AppResources.id.gateTeams).visibility = if (hasTeams) View.VISIBLE else View.GONE
        view.findViewById<View>(AppResources.id.gateBack).setOnClickListener(WatchGateClickAction(this, 0))
        // The device id is read before the Play listener is attached, so a tap finds it set.
        deviceId = LocalIdStore(requireContext()).getOrCreate().deviceId
        view.findViewById<View>(AppResources.id.gatePlay).setOnClickListener(WatchGateClickAction(this, 1))
        view.findViewById<View>(AppResources.id.gatePlayOrb)
            .startAnimation(AnimationUtils.loadAnimation(requireContext(), AppResources.anim.logo_pulse))
        // The banner lookup starts at once and does not depend on the queue flow.
        loadAd(view)
    }

    private fun loadAd(view: View) {
        io.execute {
            // Any failure leaves the ad slot on its fallback.
            val url = runCatching { fetchAdImage() }.getOrDefault("")
            // Skipped once the fragment is detached, since requireActivity would throw, and again
            // if it is gone by the time the block runs.
            if (isAdded) requireActivity().runOnUiThread {if (isAdded) applyAdImage(view, url)}
        }
    }

    /**
     * Runs on the io thread. The app-ad config decides first: if it is disabled the result is
     * blank, a configured Android image is used as is, and only otherwise is the public ad
     * endpoint asked. A blank result makes applyAdImage show the fallback.
     */
    private fun fetchAdImage(): String {
        val cfg = AppAds.fetch("android")
        if (!cfg.enabled || !cfg.androidEnabled) return ""
        if (cfg.android.image.isNotBlank()) return cfg.android.image

        val conn = URL("https://streamhub.example/v1/public/ads?zone=mobile_banner_300x250").openConnection() as HttpURLConnection
        // Six-second connect and read limits bound how long the single io worker is blocked, since
        // a room call queued behind this fetch waits for it.
        conn.connectTimeout = 6000
        conn.readTimeout = 6000
        conn.requestMethod = "GET"
        conn.setRequestProperty("Accept", "application/json")
        return try {
            val body = conn.inputStream.bufferedReader().use {it.readText()}
            if (conn.responseCode !in 200..299) return ""
            val data = JSONObject(body).optJSONObject("data") ?: return ""
            // The creative may sit under data.ad or directly in data.
            val ad = data.optJSONObject("ad") ?: data
            // Keys are tried in this order and the first value starting with http wins; e.g. an
            // empty image_path and an https image give the image value. With no match the result
            // is blank.
            listOf("image_path", "image", "image_url", "creative_url", "src", "url")
            .map {ad.optString(it)}.firstOrNull {it.startsWith("http")}.orEmpty()
        } catch (e: Exception) {
            ""
        } finally {
            // Runs on every path, including the early returns inside the try.
            conn.disconnect()
        }
    }

    /**
     * Switches between the image and the fallback so only one of them is visible.
     */
    private fun applyAdImage(view: View, url: String) {
        val image = view.findViewById<ImageView>(AppResources.id.gateAdImage)
        val fallback = view.findViewById<View>(AppResources.id.gateAdFallback)
        if (url.isBlank()) {
            image.visibility = View.GONE
            fallback.visibility = View.VISIBLE
            return
        }
        fallback.visibility = View.GONE
        image.visibility = View.VISIBLE
        RemoteImages.load(image, url, File(requireContext().cacheDir, "ads"))
    }

    private fun startWatch() {
        if (joining) return
        joining = true
        // The status panel appears at once and Play is hidden before any network result arrives.
        showWaiting(getString(AppResources.string.waiting_joining), "")
        // The room is keyed by slug, falling back to the id when the slug is blank.
        val slug = requireArguments().getString(ARG_SLUG).orEmpty().ifBlank {requireArguments().getString(ARG_ID).orEmpty()}
        io.execute {
            // If settings cannot be fetched, a default WaitingSettings is used, so its defaults
            // decide the refresh rate and whether to queue.
            val settings = runCatching { room.settings() }.getOrDefault(WaitingSettings())
            refreshSec = settings.refreshSec
            // A disabled room opens the player with no ticket.
            if (!settings.enabled) {
                main.post {if (isAdded) openPlayer(null)}
                return@execute
            }
            try {
                val ticket = room.watch(slug, deviceId)
                main.post {if (isAdded) onTicket(ticket)}
            } catch (error: WaitingRoomException) {
                main.post {if (isAdded) onWaitError(error)}
            } catch (error: Exception) {
                main.post {if (isAdded) showStartError(error)}
            }
        }
    }

    private fun onTicket(ticket: WaitingTicket) {
        ticketId = ticket.ticketId
        when (ticket.status) {
            "admitted" -> {
                showWaiting(getString(AppResources.string.waiting_admitted), "")
                openPlayer(ticket.ticketId)
            }
            "queued" -> {
                // The position shown is at least 1 and the size at least the raw position, e.g.
                // position 7 with size 5 shows as 7 and 7, and position 3 with size 10 stays 3 and
                // 10.
                showWaiting(getString(AppResources.string.waiting_queued), getString(AppResources.string.waiting_position, ticket.position.toLong().coerceAtLeast(1).toInt(), ticket.queueSize.toLong().coerceAtLeast(ticket.position.toLong()).toInt()))
                schedulePoll()
            }
            "paused" -> {
                showWaiting(getString(AppResources.string.waiting_paused), "")
                schedulePoll()
            }
            else -> {
                // Any other status is shown as a failure with the raw status as detail; no poll is
                // scheduled and joining is cleared so a new start is allowed.
                showWaiting(getString(AppResources.string.waiting_failed), ticket.status)
                joining = false
            }
        }
    }

    private fun onWaitError(error: WaitingRoomException) {
        joining = false
        val message = when (error.code) {
            "emergency_pause" -> getString(AppResources.string.waiting_paused)
            "queue_full" -> getString(AppResources.string.waiting_full)
            else -> error.message ?: getString(AppResources.string.waiting_failed)
        }
        showWaiting(message, "")
        // Play is restored here because showWaiting hid it.
        view?.findViewById<View?>(AppResources.id.gatePlay)?.visibility = View.VISIBLE
    }

    /**
     * Stops polling and marks the hand-off before using the fragment manager. A live player that
     * has a view is reused by only showing the overlay; a stale one is removed at once, and any
     * back-stack entry with its tag is popped before a fresh PlayerFragment is added.
     */
    private fun openPlayer(ticketId: String?) {
        handedOff = true
        main.removeCallbacks(pollTick)
        val fm = parentFragmentManager
        val existing = fm.findFragmentByTag(TAG_PLAYER)
        if (existing != null) {
            if (existing.isAdded && existing.view != null) {
                (activity as? MainActivity)?.setPlayerOverlayVisible(true)
                return
            }
            fm.beginTransaction()
            .remove(existing)
            .commitNow()
            if (fm.findFragmentByTag(TAG_PLAYER) != null) fm.popBackStack(TAG_PLAYER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val args = requireArguments()
        fm.beginTransaction()
        .add(
            AppResources.id.playerOverlay, PlayerFragment.new(
                args.getString(ARG_ID).orEmpty().ifBlank {args.getString(ARG_SLUG).orEmpty()},
                args.getString(ARG_SLUG).orEmpty(),
                args.getString(ARG_TITLE).orEmpty(),
                ticketId.orEmpty(),
                deviceId,
            ),
            TAG_PLAYER,
        )
        .addToBackStack(TAG_PLAYER)
        .commit()
        // Runs the add at once so the player fragment exists before the overlay is made visible.
        fm.executePendingTransactions()
        (activity as? MainActivity)?.setPlayerOverlayVisible(true)
    }

    private fun showStartError(error: Exception) {
        showWaiting(getString(AppResources.string.waiting_failed), error.message.orEmpty())
        joining = false
    }

    private fun schedulePoll() {
        // Removing first keeps at most one pending tick, so repeated onTicket calls don't stack
        // polls; e.g. a refreshSec of 0 polls every 1000 ms and 12 every 5000 ms.
        main.removeCallbacks(pollTick)
        // Poll/heartbeat at the queue's cadence from settings (1-5 s).
        main.postDelayed(pollTick, refreshSec.coerceIn(1, 5) * 1000L)
    }

    /**
     * Always hides Play, so a caller that wants it back must show it again afterwards; lookups go
     * through view?, so nothing happens once the view is gone.
     */
    private fun showWaiting(title: String, detail: String) {
        view?.findViewById<View?>(AppResources.id.gatePlay)?.visibility = View.GONE
        view?.findViewById<View?>(AppResources.id.gateWaiting)?.visibility = View.VISIBLE
        view?.findViewById<TextView?>(AppResources.id.gateWaitTitle)?.text = getString(AppResources.string.waiting_title)
        view?.findViewById<TextView?>(AppResources.id.gateWaitStatus)?.text = title
        view?.findViewById<TextView?>(AppResources.id.gateWaitDetail)?.text = detail
    }

    /**
     * Back/teardown: leave the queue only if we never handed off to the
     * player (e.g. the user backed out).
     */
    override fun onDestroy() {
        // Stops pending polls so no tick fires after teardown.
        main.removeCallbacks(pollTick)
        val ticket = ticketId
        if (!handedOff && ticket != null && deviceId.isNotBlank()) {
            // The leave is queued before shutdown, because a shut-down executor rejects new
            // tasks.
            io.execute {room.leave(ticket, deviceId)}
        }
        io.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val TAG_PLAYER = "player"
        private const val ARG_ID = "id"
        private const val ARG_SLUG = "slug"
        private const val ARG_TITLE = "title"
        private const val ARG_SERIES = "series"
        private const val ARG_HOME = "home"
        private const val ARG_AWAY = "away"
        private const val ARG_HOME_LOGO = "home_logo"
        private const val ARG_AWAY_LOGO = "away_logo"

        /**
         * Copies the bundle, so later changes to the caller's bundle do not reach this fragment.
         */
        fun from(args: Bundle): WatchGateFragment = WatchGateFragment().apply {arguments = Bundle(args)}

        /// Builds a gate from a listing [MatchEvent], carrying its id, slug,
        /// title, series and home/away names and logos so the gate can show
        /// the event's header content.
        fun new(event: MatchEvent): WatchGateFragment {
            // Team entries are picked by side; when none matches, the event's plain home and away
            // strings are used and the logo stays null.
            val home = event.teams.firstOrNull {it.side == "home"}
            val away = event.teams.firstOrNull {it.side == "away"}
            return WatchGateFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, event.id)
                    putString(ARG_SLUG, event.slug)
                    putString(ARG_TITLE, event.title)
                    putString(ARG_SERIES, event.seriesTitle())
                    putString(ARG_HOME, home?.name ?: event.home)
                    putString(ARG_AWAY, away?.name ?: event.away)
                    putString(ARG_HOME_LOGO, home?.logo)
                    putString(ARG_AWAY_LOGO, away?.logo)
                }
            }
        }

        /// Slug-only constructor for callers that don't have a [MatchEvent]
        /// handy. No team/series data is available, so the gate's series and
        /// team views stay hidden (gone when blank). This fragment itself
        /// does not resolve or validate the slug.
        fun newSlug(slug: String): WatchGateFragment = WatchGateFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ID, slug)
                putString(ARG_SLUG, slug)
                putString(ARG_TITLE, slug)
            }
        }

        /**
         * Entry point for the back control; pops the parent manager's back stack.
         */
        @JvmStatic
        fun navigateBack(f: WatchGateFragment, view: View) = f.parentFragmentManager.popBackStack()

        /**
         * Entry point for Play; repeat calls are ignored by startWatch while joining is set.
         */
        @JvmStatic
        fun onPlayClicked(f: WatchGateFragment, view: View) = f.startWatch()
    }
}
