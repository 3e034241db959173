package com.syvemex.app

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvemex.app.content.ContentClient
import com.syvemex.app.content.ContentRepository
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import com.syvemex.app.content.RequestStore
import com.syvemex.app.content.TeamSide
import com.syvemex.app.ui.EventAdapter
import com.syvemex.app.ui.PublicPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Path
import java.time.Instant

/** Rules under the content screens: the page cache, request counts and streams merged into lists, card badges and clocks. */
class ContentRulesTest : AppTest() {
    override val data: Path = Path.of("src/test/resources/content-events.json")
    private val app get() = RuntimeEnvironment.getApplication()
    private val base = "https://app.example"

    private fun ev(id: String, status: String = "upcoming", startsAt: String = "", requestCount: Int = 0, hasStream: Boolean = false,
                   homeScore: String = "", awayScore: String = "") =
        MatchEvent(id, "$id-slug", "$id title", status, "Football", "football", startsAt, homeScore, awayScore, hasStream,
            "", "", "", "", "", "", "", requestCount = requestCount)

    private fun holder() = EventAdapter {}.onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.Theme_SyveMex)), 0)

    private fun iso(fromNowSec: Long) = Instant.ofEpochSecond(System.currentTimeMillis() / 1000 + fromNowSec).toString()

    @Test fun pageCacheReadsBackWhatItSavedAndServesItStaleWhenTheServerFails() {
        val repo = ContentRepository(app)
        val fresh = repo.page(base, "search", pageSize = 100)
        val event = repo.event(base, "nb-hc")
        assertFalse(fresh.stale)
        assertEquals(57, fresh.items.size)
        assertTrue(event.players.size == 2 && fresh.items.any { it.teams.size == 2 && it.homeScore == "1" })
        // The cached copy keeps every event field except the stream key and the players.
        val kept = fresh.items.map { it.copy(streamKey = "", players = emptyList()) }
        assertEquals(kept, repo.cachedPage("search", 100)!!.items)
        server.stop()
        val stale = repo.page(base, "search", pageSize = 100)
        assertTrue(stale.stale)
        assertEquals(kept to 57, stale.items to stale.total)
        assertEquals(event.copy(streamKey = "", players = emptyList()), repo.event(base, "nb-hc"))
        assertThrows(Exception::class.java) { repo.page(base, "search", q = "never saved", pageSize = 100) }
    }

    @Test fun requestCountsTakeTheLargerOfOwnAndSlugElseIdCountAndStreamsOnlyTurnOn() {
        fun merged(own: Int, counts: Map<String, Int>) = ContentClient.applyRequestCounts(listOf(ev("a", requestCount = own)), counts)[0].requestCount
        assertEquals(5, merged(3, mapOf("a-slug" to 5)))
        assertEquals(3, merged(3, mapOf("a-slug" to 1)))
        assertEquals(4, merged(0, mapOf("a" to 4, "b-slug" to 9)))
        assertEquals(2, merged(0, mapOf("a-slug" to 2, "a" to 9)))

        val items = listOf(ev("a"), ev("b"), ev("c", hasStream = true))
        val reference = listOf(ev("a", hasStream = true), ev("x", hasStream = true).copy(id = "b"), ev("c"))
        assertEquals(listOf(true, true, true), ContentClient.applyHasStream(items, reference).map { it.hasStream })
        assertEquals(listOf(false, false, true), ContentClient.applyHasStream(items, listOf(ev("a"), ev("q", hasStream = true))).map { it.hasStream })
    }

    @Test fun cardBadgeClockScoreAndButtonsFollowStatusStreamAndStart() {
        val holder = holder()
        fun bind(e: MatchEvent, pages: PublicPages = PublicPages()): List<String?> {
            holder.bind(e, pages) {}
            return listOf(R.id.eventBadge, R.id.eventClock, R.id.eventVs, R.id.eventWatch, R.id.eventRequest).map { id ->
                holder.itemView.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            }
        }
        val clock = Regex("\\d+:\\d\\d:\\d\\d")
        bind(ev("s", "live", iso(600), homeScore = "1")).let { assertEquals("SOON", it[0]); assertTrue(it[1]!!.startsWith("0:09:") || it[1] == "0:10:00") }
        bind(ev("l", "LIVE", iso(-3725), hasStream = true, homeScore = "2")).let {
            assertEquals(listOf("LIVE", "2 - \u2013", "Watch", null), listOf(it[0]) + it.drop(2))
            assertTrue(it[1]!!.startsWith("1:02:0"))
        }
        assertEquals(listOf("FT", null, "2 - 1", null, null), bind(ev("f", "result", iso(-9000), homeScore = "2", awayScore = "1")))
        assertEquals(listOf("CANCELLED", null, "VS", null, null), bind(ev("c", "cancelled", iso(60))))
        bind(ev("u", "scheduled", iso(26 * 3600 + 5 * 60 + 3))).let {
            assertEquals(listOf("UPCOMING", "VS", "No stream yet", "Request stream"), listOf(it[0]) + it.drop(2))
            assertTrue(it[1]!!.matches(clock) && it[1]!!.startsWith("26:0"))
        }
        assertEquals(listOf("UPCOMING", null, "VS", "No stream yet", "Request stream"), bind(ev("u", startsAt = iso(60)), PublicPages(showCountdown = false)))
        assertEquals("Watch", bind(ev("w", startsAt = iso(60), hasStream = true))[3])
        assertEquals("VS", bind(ev("n", "live", iso(-60), homeScore = "3", awayScore = "0"), PublicPages(showScore = false))[2])
        RequestStore.mark(app, ev("r"), 4)
        assertEquals("REQUESTED \u00b7 4", bind(ev("r", requestCount = 2))[4])
        assertEquals("Request stream \u00b7 2", bind(ev("q", requestCount = 2))[4])
    }

    @Test fun aReusedLogoViewDropsTheLogoItsPreviousRowWasLoading() {
        val holder = holder()
        val logo = holder.itemView.findViewById<ImageView>(R.id.homeLogo)
        val cached = File(app.cacheDir, "team-logos")
        val media = "https://content.example/media/teams"
        fun withLogo(url: String) = ev("t").copy(teams = listOf(TeamSide("h", "Home", "h", "H", url, "home")))
        fun settle(files: Int) {
            waitFor("earlier logo fetched") { (cached.listFiles()?.size ?: 0) >= files }
            Thread.sleep(200)
            idle()
        }
        // The view is handed an svg while a png still loads; then the card is rebound to a match without logos.
        RemoteImages.load(logo, "$media/a.png", cached)
        RemoteImages.load(logo, "$media/a.svg", cached)
        settle(1)
        assertNull(logo.drawable)
        holder.bind(withLogo("$media/b.png"), PublicPages()) {}
        holder.bind(ev("t"), PublicPages()) {}
        settle(2)
        assertNull(logo.drawable)
        holder.bind(withLogo("$media/c.png"), PublicPages()) {}
        waitFor("its own logo") { logo.drawable != null }
    }

    @Test fun aRequestAnswerPaintsOnlyTheMatchItWasSentFor() {
        assertTrue((app as PumApp).session.refresh().isSuccess)
        val holder = holder()
        val request = holder.itemView.findViewById<TextView>(R.id.eventRequest)
        // On a window, as in a list, so that the answer posted to the button runs.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(holder.itemView)
        val sent = ev("o01").copy(slug = "o01")
        holder.bind(sent, PublicPages()) {}
        request.performClick()
        // The holder is recycled for another match before the answer lands.
        holder.bind(ev("q"), PublicPages()) {}
        waitFor("request counted") { server.events.first { it["id"] == "o01" }["request_count"] == 1L }
        Thread.sleep(200)
        idle()
        assertEquals("Request stream" to true, request.text.toString() to request.isEnabled)
        assertEquals(1, RequestStore.count(app, sent))
    }

    @Test fun countdownAndMatchClockFormatting() {
        val at = "2030-01-01T12:00:00Z"
        val t = ContentTimes.parse(at)!!.time
        assertEquals("26:05:03", ContentTimes.countdown(at, t - (26 * 3600 + 5 * 60 + 3) * 1000L))
        assertEquals("0:00:00", ContentTimes.countdown(at, t + 1))
        assertEquals("1:00:09", ContentTimes.liveClock(at, t + 3_609_000))
        assertEquals("0:00:30", ContentTimes.liveClock(at, t - 30_000))
        assertTrue(ContentTimes.beforeKickoff(at, t - 1) && !ContentTimes.beforeKickoff(at, t) && !ContentTimes.beforeKickoff("soon", t))
        assertEquals("" to "", ContentTimes.countdown("2030-01-01 12:00", t) to ContentTimes.liveClock("", t))
    }
}
