/*
 * Renders match events as cards in a RecyclerView, each with a status badge, a clock, team names
 * or initials, a score or "VS", optional logos, series and venue details, and watch or request
 * controls. `submit` and `applyStreams` change the shared `items` list and trigger a full rebind,
 * so `onBindViewHolder` runs `Holder.bind` for every visible row. `tickClocks` sends a payload
 * instead, so bound rows only run `tickClock`. A request tap runs `sendRequest` on the shared
 * executor and posts the answer back to the row's view; `boundId` keeps a recycled row from
 * showing another match's answer. The `PublicPages` flags decide whether the score, logos, venue,
 * competition and countdown are shown.
 */
package com.syvemex.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.ContentClient
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import com.syvemex.app.content.RequestStore
import com.syvemex.app.identity.LocalIdStore

import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

class EventAdapter(
    private val pages: PublicPages = PublicPages(),
    private val onClick: (MatchEvent) -> Unit,
) : RecyclerView.Adapter<EventAdapter.Holder>() {

    companion object {
        // Payload tag: onBindViewHolder(payloads) routes this to a
        // clock-only tick instead of a full rebind.
        private const val PAYLOAD_CLOCK = "clock"

        /**
         * One cached pool in the companion object, shared by every adapter and holder, and used
         * only by `sendRequest`. It creates a new thread whenever a request arrives while the
         * others are still running.
         */
        private val io = Executors.newCachedThreadPool()

        // Accent colours for the VS text, picked per match.
        private val VS_COLORS = intArrayOf(
            0xFF18713A.toInt(), 0xFF1F6F8A.toInt(), 0xFFB45309.toInt(),
            0xFF7C3AED.toInt(), 0xFFBE123C.toInt(), 0xFF0F766E.toInt(),
            0xFFC2410C.toInt(), 0xFF1D4ED8.toInt(), 0xFFA16207.toInt(),
            0xFF047857.toInt(),
        )
    }

    /**
     * Adapter positions index straight into this list. Only `submit` and `applyStreams` change it.
     */
    private val items = mutableListOf<MatchEvent>()

    /**
     * With `append` false the list is replaced; with `append` true the events go on the end. No
     * duplicates are removed either way. Both cases rebind every row.
     */
    fun submit(events: List<MatchEvent>, append: Boolean = false) {
        if (!append) items.clear()
        items.addAll(events)
        notifyDataSetChanged()
    }

    /** Patch status + hasStream from a fresh stream snapshot.
     * Keeps every other field untouched. */
    fun applyStreams(snaps: List<com.syvemex.app.content.StreamSnap>) {
        // If two snapshots share a slug, the later one wins. Events whose slug has no snapshot are
        // left as they are.
        val bySlug = snaps.associateBy { it.slug }
        var changed = false
        for (i in items.indices) {
            val ev = items[i]
            val s = bySlug[ev.slug] ?: continue
            // An event is copied only when its status or stream flag really differs, and the
            // `changed` flag skips the rebind when nothing moved.
            if (ev.hasStream != s.hasStream || ev.status != s.status) {
                items[i] = ev.copy(status = s.status, hasStream = s.hasStream)
                changed = true
            }
        }
        if (changed) notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        return Holder(v)
    }

    /**
     * A full bind, reached directly or through the payload overload when no clock payload is
     * present.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], pages, onClick)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val sport: TextView = view.findViewById(R.id.eventSport)
        private val badge: TextView = view.findViewById(R.id.eventBadge)
        private val clock: TextView = view.findViewById(R.id.eventClock)
        private val title: TextView = view.findViewById(R.id.eventTitle)
        private val chain: TextView = view.findViewById(R.id.eventChain)
        private val meta: TextView = view.findViewById(R.id.eventMeta)
        private val request: TextView = view.findViewById(R.id.eventRequest)
        private val homeLogo: ImageView = view.findViewById(R.id.homeLogo)
        private val awayLogo: ImageView = view.findViewById(R.id.awayLogo)
        private val homeInitials: TextView = view.findViewById(R.id.homeInitials)
        private val awayInitials: TextView = view.findViewById(R.id.awayInitials)
        private val homeName: TextView = view.findViewById(R.id.homeName)
        private val awayName: TextView = view.findViewById(R.id.awayName)
        private val vs: TextView = view.findViewById(R.id.eventVs)
        private val watch: TextView = view.findViewById(R.id.eventWatch)
        /**
         * Cache folder handed to `RemoteImages.load` for team logos.
         */
        private val imgDir = File(view.context.cacheDir, "team-logos")
        // The match this holder shows now; a request answer for another one leaves the row alone.
        private var boundId = ""

        fun bind(event: MatchEvent, pages: PublicPages, onClick: (MatchEvent) -> Unit) {
            boundId = event.id
            // `Locale.ROOT` makes the status match "live" in any casing on any device locale.
            // Every status other than live, completed, result or cancelled, including a blank one,
            // counts as scheduled.
            val st = event.status.lowercase(Locale.ROOT)
            val isLive = st == "live"
            val isDone = st == "completed" || st == "result"
            val isCancelled = st == "cancelled"
            val isScheduled = !isDone && !isLive && !isCancelled

            when {
                // This branch must come before the plain `isLive` one, so a match already marked
                // live whose start time has not yet passed gets the "start soon" badge.
                isLive && ContentTimes.beforeKickoff(event.startsAt) -> {
                    badge.text = itemView.context.getString(R.string.badge_start_soon)
                    badge.setBackgroundResource(R.drawable.bg_badge_soon)
                    badge.setTextColor(itemView.context.getColor(R.color.pum_on_header))
                }
                isLive -> {
                    badge.text = itemView.context.getString(R.string.badge_live)
                    badge.setBackgroundResource(R.drawable.bg_live_badge)
                    badge.setTextColor(itemView.context.getColor(R.color.pum_on_header))
                }
                isDone || isCancelled -> {
                    badge.text = if (isCancelled) "CANCELLED" else itemView.context.getString(R.string.badge_ft)
                    badge.setBackgroundResource(R.drawable.bg_badge_ft)
                    badge.setTextColor(itemView.context.getColor(R.color.pum_on_header))
                }
                else -> {
                    badge.text = itemView.context.getString(R.string.badge_upcoming)
                    badge.setBackgroundResource(R.drawable.bg_badge_up)
                    badge.setTextColor(itemView.context.getColor(R.color.pum_text))
                }
            }

            sport.text = event.sport
            sport.visibility = if (event.sport.isBlank()) View.GONE else View.VISIBLE

            tickClock(event, pages)

            // Teams are found by side tag first and by list position second. For teams `[A(side
            // "x"), B]`, home is A and away is B. With one team tagged "home", away is
            // `getOrNull(1)`, which is null.
            val home = event.teams.find { it.side == "home" } ?: event.teams.getOrNull(0)
            val away = event.teams.find { it.side == "away" } ?: event.teams.getOrNull(1)
            // A team with a blank name falls back to `event.home`, even if that is blank too. Only
            // when no team was found does the text "Home" fill in, and a blank name later gives
            // the initials "PUM".
            val hn = home?.name?.ifBlank { event.home } ?: event.home.ifBlank { "Home" }
            val an = away?.name?.ifBlank { event.away } ?: event.away.ifBlank { "Away" }
            homeName.text = hn
            awayName.text = an
            homeInitials.text = initials(home?.shortName, hn)
            awayInitials.text = initials(away?.shortName, an)

            // The score shows only when the flag allows it, the match is live or finished, and at
            // least one side is non-blank. A missing side becomes an en dash: home "2", away ""
            // gives "2 - –".
            val showScore = pages.showScore && (isLive || isDone) &&
                (event.homeScore.isNotBlank() || event.awayScore.isNotBlank())
            vs.text = if (showScore) "${event.homeScore.ifBlank { "\u2013" }} - ${event.awayScore.ifBlank { "\u2013" }}" else "VS"
            // Colour the VS text deterministically per match.
            vs.setTextColor(vsColor(event))

            // Reset reused holder state so a recycled row doesn't keep the
            // previous row's logos or hidden initials.
            homeLogo.setImageDrawable(null)
            awayLogo.setImageDrawable(null)
            // A row without a logo also drops the previous row's pending load.
            homeLogo.tag = null
            awayLogo.tag = null
            // The initials show by default, and the logo load's callback hides them. A row with no
            // logo URL, or with logos turned off, keeps its initials.
            homeInitials.visibility = View.VISIBLE
            awayInitials.visibility = View.VISIBLE
            val logosOn = pages.showLogos
            homeLogo.visibility = if (logosOn) View.VISIBLE else View.GONE
            awayLogo.visibility = if (logosOn) View.VISIBLE else View.GONE
            if (logosOn) {
                home?.logo?.takeIf { it.isNotBlank() }
                    ?.let { RemoteImages.load(homeLogo, it, imgDir) { hideHomeInitials(this) } }
                away?.logo?.takeIf { it.isNotBlank() }
                    ?.let { RemoteImages.load(awayLogo, it, imgDir) { hideAwayInitials(this) } }
            }

            // With the competition flag off, `series` is empty and the title line is hidden.
            val series = if (pages.showCompetition) event.seriesTitle() else ""
            title.text = series
            title.visibility = if (series.isBlank()) View.GONE else View.VISIBLE

            // Drops chain entries that repeat the title, ignoring case. Series "Premier League"
            // with chain ["premier league", "Matchday 5"] shows only "Matchday 5".
            val chainItems = event.infoChain().filterNot { it.equals(series, ignoreCase = true) }
            chain.text = chainItems.joinToString(" \u00b7 ")
            chain.visibility = if (chainItems.isEmpty()) View.GONE else View.VISIBLE

            // Start time, plus the venue when allowed. Venue "Stadium" with a blank city shows
            // only "Stadium". Blank parts are filtered out, so a blank time with no venue leaves
            // the meta text empty while the view stays visible.
            val metaParts = buildList {
                add(ContentTimes.formatDhaka(event.startsAt))
                if (pages.showVenue && event.venue.isNotBlank()) {
                    val loc = if (event.city.isNotBlank()) "${event.venue}, ${event.city}" else event.venue
                    add("\uD83D\uDCCD $loc")
                }
            }.filter { it.isNotBlank() }
            meta.text = metaParts.joinToString(" \u00b7 ")

            val canWatch = event.playable()
            val canRequest = event.requestable()

            // Order decides the case. A finished or cancelled match hides its controls even if it
            // is playable, and a playable match never shows the request button.
            when {
                isDone || isCancelled -> {
                    watch.visibility = View.GONE
                    watch.setOnClickListener(null)
                    itemView.isClickable = false
                    itemView.setOnClickListener(null)
                    request.visibility = View.GONE
                    request.setOnClickListener(null)
                    paintWatchCard(false)
                }
                canWatch -> {
                    watch.visibility = View.VISIBLE
                    watch.text = itemView.context.getString(R.string.watch)
                    watch.setBackgroundResource(R.drawable.bg_btn_watch)
                    watch.setTextColor(itemView.context.getColor(R.color.pum_on_header))
                    watch.isEnabled = true
                    watch.alpha = 1f
                    watch.setOnClickListener { onClick(event) }
                    itemView.isClickable = true
                    itemView.setOnClickListener { onClick(event) }
                    request.visibility = View.GONE
                    request.setOnClickListener(null)
                }
                // Requestable but not playable: a disabled muted watch button, and `bindRequest`
                // sets up the request control.
                canRequest -> {
                    watch.visibility = View.VISIBLE
                    watch.text = itemView.context.getString(R.string.not_stream)
                    watch.setBackgroundResource(R.drawable.bg_btn_muted)
                    watch.setTextColor(itemView.context.getColor(R.color.pum_muted_btn))
                    watch.isEnabled = false
                    watch.alpha = 0.92f
                    watch.setOnClickListener(null)
                    itemView.isClickable = false
                    itemView.setOnClickListener(null)
                    bindRequest(event)
                }
                isLive || isScheduled -> {
                    // Not streaming yet: a muted, disabled watch button.
                    watch.visibility = View.VISIBLE
                    watch.text = itemView.context.getString(R.string.not_stream)
                    watch.setBackgroundResource(R.drawable.bg_btn_muted)
                    watch.setTextColor(itemView.context.getColor(R.color.pum_muted_btn))
                    watch.isEnabled = false
                    watch.alpha = 0.92f
                    watch.setOnClickListener(null)
                    itemView.isClickable = false
                    itemView.setOnClickListener(null)
                    request.visibility = View.GONE
                    request.setOnClickListener(null)
                }
                else -> {
                    watch.visibility = View.GONE
                    watch.setOnClickListener(null)
                    itemView.isClickable = false
                    itemView.setOnClickListener(null)
                    request.visibility = View.GONE
                    request.setOnClickListener(null)
                }
            }

            // Runs after every branch, so a recycled card always gets the right colours. Only
            // playable matches that are not finished are highlighted.
            paintWatchCard(canWatch && !isDone && !isCancelled)
            // Screen readers read out the event title for the whole card.
            itemView.contentDescription = event.title
        }

        /**
         * REQUEST control. Rows this device already requested show
         * "REQUESTED · n"; others get a tappable request button that
         * shows the current count.
         */
        private fun bindRequest(event: MatchEvent) {
            request.visibility = View.VISIBLE
            val ctx = itemView.context
            // The server count may lag behind a request this device has just sent, so the stored
            // local count sets the lower bound.
            val serverCount = event.requestCount
            val localMarked = RequestStore.count(ctx, event)
            // Never report fewer requests than this device has made.
            val count = maxOf(serverCount, localMarked)
            // Only this device's own mark makes the row "requested". Server 12 with local 0 gives
            // a tappable button showing 12; server 3 with local 1 gives the disabled "requested ·
            // 3".
            val already = count > 0 && localMarked > 0
            if (already) {
                paintRequested(count)
                request.setOnClickListener(null)
            } else {
                // These are set again because a recycled holder may still be disabled from
                // `paintRequested` or from a request in flight.
                request.isEnabled = true
                request.alpha = 1f
                request.text = if (count > 0) ctx.getString(R.string.request_with_count, count)
                else ctx.getString(R.string.request_match)
                request.setBackgroundResource(R.drawable.bg_btn_request)
                request.setTextColor(ctx.getColor(R.color.pum_green))
                request.setOnClickListener { sendRequest(event) }
            }
        }

        /**
         * Disabled and muted. The row then has no click listener, so the same device cannot
         * request twice.
         */
        private fun paintRequested(count: Int) {
            request.visibility = View.VISIBLE
            request.isEnabled = false
            request.alpha = 0.85f
            request.text = itemView.context.getString(R.string.request_done, count)
            request.setBackgroundResource(R.drawable.bg_btn_muted)
            request.setTextColor(itemView.context.getColor(R.color.pum_muted_btn))
        }

        /**
         * The button is disabled at once so a double tap cannot send twice. The network call runs
         * on `io`, and `request.post` brings the result back to the UI thread.
         */
        private fun sendRequest(event: MatchEvent) {
            request.isEnabled = false
            request.text = itemView.context.getString(R.string.request_sending)
            io.execute {
                val result = runCatching {
                    // Everything in this block, including the `PumApp` cast and the device id
                    // lookup, is inside `runCatching`, so any exception reaches `onFailure`
                    // instead of the pool thread.
                    val app = itemView.context.applicationContext as PumApp
                    val device = LocalIdStore(itemView.context).getOrCreate()
                    ContentClient().requestMatch(app.session.apiBase, event.id, event.slug, device.deviceId)
                }
                request.post {
                    result.onSuccess { n ->
                        RequestStore.mark(itemView.context, event, n)
                        // Painting happens only if the holder still shows this match.
                        if (boundId == event.id) paintRequested(n)
                        (itemView.context as? com.syvemex.app.MainActivity)?.noteRequest(event)
                    }
                    result.onFailure {
                        // Re-arm the button so the request can be retried, unless the holder has
                        // since been rebound to another match.
                        if (boundId != event.id) return@onFailure
                        request.isEnabled = true
                        request.text = itemView.context.getString(R.string.request_retry)
                    }
                }
            }
        }

        /**
         * A short name of 2 to 4 characters after trimming is used as is, in upper case. Otherwise
         * the first letters of up to three words are used: "Real Madrid Club de Futbol" gives
         * "RMC". A blank name gives "PUM".
         */
        private fun initials(short: String?, name: String): String {
            val s = short?.trim().orEmpty()
            if (s.length in 2..4) return s.uppercase()
            val parts = name.split(Regex("\\s+")).filter { it.isNotEmpty() }
            val base = parts.map { it[0].uppercaseChar().toString() }.take(3).joinToString("")
            return base.ifBlank { "PUM" }
        }

        /**
         * Does nothing unless the row's root view is a `MaterialCardView`. It also switches the
         * mouse pointer between a hand and an arrow to match whether the card can be played.
         */
        private fun paintWatchCard(watchable: Boolean) {
            val card = itemView as? MaterialCardView ?: return
            if (watchable) {
                card.setCardBackgroundColor(itemView.context.getColor(R.color.pum_watch_card))
                card.strokeColor = itemView.context.getColor(R.color.pum_watch_card_line)
                card.pointerIcon = android.view.PointerIcon.getSystemIcon(card.context, android.view.PointerIcon.TYPE_HAND)
            } else {
                card.setCardBackgroundColor(itemView.context.getColor(R.color.pum_card))
                card.strokeColor = itemView.context.getColor(R.color.pum_line)
                card.pointerIcon = android.view.PointerIcon.getSystemIcon(card.context, android.view.PointerIcon.TYPE_ARROW)
            }
        }

        // Stable per-match accent from a 31-multiplied hash of the id,
        // falling back to the slug, then the title.
        private fun vsColor(event: MatchEvent): Int {
            // For key "ab", h = 31·97 + 98 = 3105, and 3105 % 10 = 5 picks the sixth colour. A
            // blank id and slug fall back to the title.
            val key = event.id.ifBlank { event.slug }.ifBlank { event.title }
            var h = 0
            for (c in key) h = 31 * h + c.code
            return VS_COLORS[java.lang.Math.abs(h) % VS_COLORS.size]
        }

        /** Refresh ONLY the clock line: an up-counting match clock for
         * live matches, a countdown for scheduled ones, hidden otherwise. */
        fun tickClock(event: MatchEvent, pages: PublicPages) {
            val st = event.status.lowercase(Locale.ROOT)
            val isLive = st == "live"
            val isScheduled = !isLive && st != "completed" && st != "result" && st != "cancelled"
            if (!pages.showCountdown || event.startsAt.isBlank()) {
                clock.visibility = View.GONE
            } else if (isLive) {
                clock.visibility = View.VISIBLE
                clock.text = ContentTimes.liveClock(event.startsAt)
            } else if (isScheduled) {
                clock.visibility = View.VISIBLE
                clock.text = ContentTimes.countdown(event.startsAt)
            } else {
                clock.visibility = View.GONE
            }
        }

        /**
         * `INVISIBLE` rather than `GONE` keeps the initials' space, so the logo covers it and the
         * row's layout does not shift.
         */
        private fun hideHomeInitials(self: Holder) {
            self.homeInitials.visibility = View.INVISIBLE
        }

        private fun hideAwayInitials(self: Holder) {
            self.awayInitials.visibility = View.INVISIBLE
        }
    }

    /** Once-per-second tick: refresh ONLY the clock line on the bound
     * rows. notifyItemRangeChanged with a payload routes bound holders
     * to the cheap clock-only update instead of a full rebind. */
    fun tickClocks() {
        // With no rows there is nothing to tick.
        if (itemCount == 0) return
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CLOCK)
    }

    /**
     * When a clock payload is present, only the clock is refreshed, even if other payloads came
     * with it. Otherwise `super` falls through to the full two-argument bind.
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_CLOCK)) holder.tickClock(items[position], pages)
        else super.onBindViewHolder(holder, position, payloads)
    }
}
