/*
 * Drives the home screen, the full event lists, the league groups, the event and team detail pages
 * and match requests end to end, against the test server loaded from a fixed events file. Each
 * test boots the app and waits for the home counts. It then clicks views found by id or by visible
 * text and checks what they show. Server state is changed mid-test with setEvent, stop or a
 * synchronized hold, to reach polling, refresh, cache fallback and late results. The helpers read
 * the home tabs, whose second child holds the count, and find cards by any text among the list's
 * laid-out children.
 */
package com.syvemex.app

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvemex.app.content.ActivitySync
import com.syvemex.app.content.ContentClient
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.ui.EventDetailFragment
import com.syvemex.app.ui.EventListFragment
import com.syvemex.app.ui.HomeFragment
import com.syvemex.app.ui.InterstitialAdFragment
import com.syvemex.app.ui.TeamDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.time.Duration

/** Home, full lists, event and team detail, and requesting a match. */
class ContentTest : AppTest() {
    // 2 live, 53 upcoming (a page of 50 and more), 2 results, nothing requested; four sports, teams with logos.
    override val data: Path = Path.of("src/test/resources/content-events.json")

    /**
     * Tabs are found by view tag inside the homeTabs row, so ids such as "live" or "request" are
     * tags, not resource ids.
     */
    private fun tab(id: String) = find<LinearLayout>(R.id.homeTabs).findViewWithTag<LinearLayout>(id)
    /**
     * The count is the tab's second child read as a TextView; a tab without a TextView at index 1
     * fails the cast.
     */
    private fun count(id: String) = (tab(id).getChildAt(1) as TextView).text.toString()
    private fun openTab(id: String) { tab(id).performClick(); idle() }
    private fun list(id: Int) = find<RecyclerView>(id)
    /**
     * itemCount counts every adapter item, including ones not laid out, whereas card only searches
     * children currently attached to the RecyclerView.
     */
    private fun size(id: Int) = list(id).adapter!!.itemCount
    /**
     * Returns the first attached child whose texts contain the name, or null; an item the adapter
     * holds but has not laid out is not found.
     */
    private fun card(name: String, id: Int = R.id.homeList): View? =
        list(id).let { rv -> (0 until rv.childCount).map(rv::getChildAt).firstOrNull { name in texts(it) } }
    /**
     * Null when either the card or the view is missing, so comparing it to a string fails the
     * assertion instead of throwing.
     */
    private fun cardText(name: String, view: Int, id: Int = R.id.homeList) =
        card(name, id)?.findViewById<TextView>(view)?.text?.toString()
    /**
     * Every child is cast to TextView and the text must match exactly; first throws if no chip
     * matches, and idle lets the filter apply before the next check.
     */
    private fun chip(row: Int, name: String) {
        find<LinearLayout>(row).let { r -> (0 until r.childCount).map(r::getChildAt).first { (it as TextView).text == name } }.performClick()
        idle()
    }

    /**
     * The league rows attached to the list, in layout order.
     */
    private fun groups() = list(R.id.leagueList).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

    /** The playable Premier League match on the home's leagues tab; a tap opens its detail page. */
    private fun leagueMatch(): View {
        openTab("leagues")
        // Groups load asynchronously, so the Premier League row is awaited before its header is
        // clicked.
        waitFor("leagues") { groups().any { "Premier League" in texts(it) } }
        groups().first { "Premier League" in texts(it) }.findViewById<View>(R.id.leagueHead).performClick()
        // Expanding adds the match rows, detected by the home team's name appearing in some group.
        waitFor("expanded") { groups().any { "Northbridge FC" in texts(it) } }
        // The watch button of the expanded group, returned unclicked so callers choose when the
        // detail load starts.
        return groups().first { "Northbridge FC" in texts(it) }.findViewById(R.id.eventWatch)
    }

    /**
     * Covers hero texts, tab counts, card badges and clocks, the sport filter, the other tabs, the
     * wait bar and the more link.
     */
    @Test fun homeShowsHeroTabsChipsAndCards() {
        boot()
        // Waits for both the live count and a drawn card, since the counts can appear before the
        // list is laid out.
        waitFor("home load") { count("live") == "2" && card("Northbridge FC") != null }
        assertEquals("Match centre" to "Live sport, every day",
            find<TextView>(R.id.homeHeroTitle).text.toString() to find<TextView>(R.id.homeHeroSub).text.toString())
        // Upcoming shows 40 although the full list later reaches 53, so the home tab count is not
        // the full total.
        assertEquals(listOf("40", "2", "0"), listOf(count("upcoming"), count("results"), count("request")))
        assertEquals("LIVE" to "1 - 0", cardText("Northbridge FC", R.id.eventBadge) to cardText("Northbridge FC", R.id.eventVs))
        // The live clock is elapsed time from the wall clock, so the pattern accepts minute 2 or
        // 3.
        assertTrue(cardText("Northbridge FC", R.id.eventClock)!!.matches(Regex("0:0[23]:\\d\\d")))
        // Reads the clock, sleeps a real second, then runs one second of main-looper tasks so the
        // tick repaints; the text must then differ.
        val clock = cardText("Northbridge FC", R.id.eventClock).also { Thread.sleep(1000) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(cardText("Northbridge FC", R.id.eventClock) != clock)
        // The cricket card's score text holds the batting side's runs and wickets and an en dash
        // for the other side.
        assertEquals("Watch" to "142/3 - \u2013", cardText("Northbridge FC", R.id.eventWatch) to cardText("Coastal Kings", R.id.eventVs))
        // Once the logo drawable is set, the initials placeholder becomes INVISIBLE, keeping its
        // space rather than being removed.
        waitFor("team logos") { card("Harbour City")!!.findViewById<ImageView>(R.id.awayLogo).drawable != null }
        assertEquals(View.INVISIBLE, card("Harbour City")!!.findViewById<View>(R.id.awayInitials).visibility)

        // Cricket leaves one card on the home list; All restores the list before the other tabs
        // are checked.
        chip(R.id.homeSports, "Cricket")
        assertEquals(1, size(R.id.homeList))
        assertTrue(card("Coastal Kings") != null)
        chip(R.id.homeSports, "All")

        openTab("upcoming")
        assertEquals("UPCOMING", cardText("Metro Hawks", R.id.eventBadge))
        // The upcoming clock counts down and the pattern accepts any value from 1:50:00 to
        // 2:00:00.
        assertTrue(cardText("Metro Hawks", R.id.eventClock)!!.matches(Regex("1:5\\d:\\d\\d|2:00:00")))
        openTab("results")
        assertEquals("FT" to "2 - 2", cardText("Harbour City", R.id.eventBadge) to cardText("Harbour City", R.id.eventVs))
        // Finished matches drop the clock entirely (GONE), not just blank it.
        assertEquals(View.GONE, card("Harbour City")!!.findViewById<View>(R.id.eventClock).visibility)
        openTab("request")
        // With nothing requested, the tab shows the empty box with both texts.
        assertTrue(visible(R.id.homeEmptyBox) && shows("Nothing to request") && shows("Matches without a stream will appear here."))

        // The wait bar: this device's home presence, the room's limits, and its country's flag.
        waitFor("wait bar") { find<TextView>(R.id.homeWaitHome).text == "Home  1 / \u221e" }
        // Streaming and queue lines show current use against each limit.
        assertEquals("Streaming  0 / 50" to "Queue  0 / 200",
            find<TextView>(R.id.homeWaitStream).text.toString() to find<TextView>(R.id.homeWaitQueue).text.toString())
        val flags = find<LinearLayout>(R.id.homeCountryRow)
        // The flag row holds an image and then a count; the image is awaited because it loads
        // asynchronously.
        waitFor("flag") { flags.childCount == 2 && (flags.getChildAt(0) as ImageView).drawable != null }
        assertEquals("(1)", (flags.getChildAt(1) as TextView).text)

        openTab("upcoming")
        // More opens the full list for the selected tab, which is why upcoming is selected again
        // first.
        click(R.id.homeMore)
        waitFor("full upcoming list") { hostFragment() is EventListFragment && shows("Metro Hawks") }
    }

    /**
     * Checks that home follows the activity feed and the stream poll, then falls back to cached
     * pages once the server stops.
     */
    @Test fun homeFollowsActivityAndStreamsAndFallsBackToTheCache() {
        boot()
        waitFor("home load") { count("live") == "2" }
        // Another device asks for a match: the live activity feed puts it on the request tab. The feed skips
        // its first (catch-up) reply, so the request goes out once that reply is in.
        waitFor("activity feed") { ActivitySync::class.java.getDeclaredField("sinceMs").apply { isAccessible = true }.getLong(null) > 0 }
        // Another device id is used, so the count can only reach this screen through the feed, not
        // through a local tap.
        ContentClient().requestMatch((activity.application as PumApp).session.apiBase, "ht-ck", "ht-ck", "other-device")
        waitFor("request tab count") { count("request") == "1" }
        openTab("request")
        assertEquals("Request stream \u00b7 1", cardText("Highland Tigers", R.id.eventRequest))

        // With the feed off, the stream poll alone turns on a stream the server switched on.
        ActivitySync.stop()
        // With the feed stopped, any change on the card below must come from the stream poll.
        openTab("live")
        assertEquals("No stream yet", cardText("Coastal Kings", R.id.eventWatch))
        server.setEvent("ck-ht", "live", true)
        // Runs 15 seconds of delayed main-looper tasks so the poll fires; waitFor then gives its
        // reply time to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor("stream on") { cardText("Coastal Kings", R.id.eventWatch) == "Watch" }

        // The server fails: the home screen comes back with the saved pages and the stale banner.
        click(R.id.menuButton)
        // Leaving home for the full list means going back reloads home, which happens after the
        // server is stopped.
        click(R.id.menuLiveNow)
        waitFor("full list") { hostFragment() is EventListFragment }
        // From here every request fails, so what home shows must come from the saved pages.
        server.stop()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("stale home") { hostFragment() is HomeFragment && visible(R.id.homeStale) }
        // The cached upcoming count equals the live one, so the saved pages keep the counts as
        // well as the cards.
        waitFor("cached cards") { card("Northbridge FC") != null && count("upcoming") == "40" }
    }

    /**
     * Paging, search, sport chips, pull to refresh and the error state of the full list.
     */
    @Test fun fullListPagesSearchesFiltersRefreshesAndShowsErrors() {
        boot()
        waitFor("home load") { count("upcoming") == "40" }
        openTab("upcoming")
        click(R.id.homeMore)
        // 53 items means the second page was fetched, since a page holds 50.
        waitFor("both pages") { hostFragment() is EventListFragment && size(R.id.eventList) == 53 }
        val search = find<EditText>(R.id.searchBox)
        // Sets the text, fires the keyboard search action as the search key does, then idles so
        // the query runs.
        fun query(q: String) { search.setText(q); search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle() }
        query("harbour")
        waitFor("search hit") { size(R.id.eventList) == 1 && card("Harbour City", R.id.eventList) != null }
        query("nothing like this")
        // An empty result shows the empty state with text naming the tab.
        waitFor("no hit") { size(R.id.eventList) == 0 && find<TextView>(R.id.emptyState).let { it.isShown && it.text == "No upcoming matches" } }
        query("")
        // Five chips: All plus the four sports in the data.
        waitFor("chips") { find<LinearLayout>(R.id.sportChips).childCount == 5 }
        chip(R.id.sportChips, "Cricket")
        waitFor("cricket") { size(R.id.eventList) == 1 && card("Highland Tigers", R.id.eventList) != null }
        chip(R.id.sportChips, "Tennis")
        // Tennis makes up 50 of the 53 upcoming matches.
        waitFor("tennis") { size(R.id.eventList) == 50 }
        chip(R.id.sportChips, "All")
        waitFor("all") { size(R.id.eventList) == 53 }

        // Pull to refresh picks up a match that went live meanwhile.
        server.setEvent("mh-bs", "live", true)
        // A pull ends in the spinner's animation-end hook, which only drawing runs: call the listener the app set, as that hook does.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(find(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // mh-bs moved to live, so the upcoming list drops from 53 to 52.
        waitFor("refreshed") { size(R.id.eventList) == 52 }

        // With the server down, a query never cached cannot be served, so the stale banner and an
        // error text appear; error texts are told apart from empty texts, which begin with "No ".
        server.stop()
        query("never cached")
        waitFor("error text") { visible(R.id.staleBanner) && find<TextView>(R.id.emptyState).let { it.isShown && it.text.isNotBlank() && !it.text.startsWith("No ") } }
    }

    /**
     * Event detail opened from the leagues tab, then team detail opened from a logo, and the
     * detail's stream poll.
     */
    @Test fun eventDetailFromTheLeaguesTabAndTeamDetailFromItsLogo() {
        boot()
        waitFor("home load") { count("live") == "2" }
        leagueMatch().performClick()
        // The meta text fills in stepwise; the players line is awaited as the last part.
        waitFor("event detail") { hostFragment() is EventDetailFragment && "players" in find<TextView>(R.id.detailMeta).text }
        // The start time is read from the server and formatted with the app's own formatter, so
        // the check holds in any time zone.
        val startsAt = server.event("nb-hc")["starts_at"] as String
        assertEquals("Football \u00b7 Premier League\nlive \u00b7 Bridge Park, Northbridge\n${ContentTimes.formatLocal(startsAt)}\n1 \u2013 0" +
            "\nstream: listed\nplayers: Sam Okafor, Leo Brandt", find<TextView>(R.id.detailMeta).text.toString())
        val logos = find<LinearLayout>(R.id.detailLogos)
        waitFor("logos") { logos.childCount == 2 && (logos.getChildAt(1) as ImageView).drawable != null }

        logos.getChildAt(0).performClick()
        // The team page reuses the eventList id and lists 3 matches, with the search box hidden.
        waitFor("team detail") { hostFragment() is TeamDetailFragment && size(R.id.eventList) == 3 }
        assertEquals("Northbridge FC \u00b7 NBFC \u00b7 Football", find<TextView>(R.id.screenTitle).text.toString())
        assertTrue(card("Harbour City", R.id.eventList) != null && !visible(R.id.searchBox))
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("back to detail") { hostFragment() is EventDetailFragment && "stream: listed" in find<TextView>(R.id.detailMeta).text }
        // The page polls the stream listing: the stream the server takes off shows as not listed.
        server.setEvent("nb-hc", "live", false)
        // Runs 20 seconds of delayed tasks so the detail's stream poll sees the listing change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitFor("stream poll") { "stream: not listed" in find<TextView>(R.id.detailMeta).text }
        click(R.id.watchButton)
        // Watch leads to the interstitial ad before any player.
        waitFor("watch flow") { hostFragment() is InterstitialAdFragment }
    }

    /**
     * No assertion reads the late result itself; a crash while applying it to the detached page
     * fails the test.
     */
    @Test fun leavingTheListOrTheMatchPageBeforeItsLoadLandsDropsTheLateResult() {
        boot()
        waitFor("home load") { count("upcoming") == "40" }
        // Each page starts asking while the server is held, answers once it is let go, and its result waits on
        // the main thread while the user goes back: it lands on a detached page.
        openTab("upcoming")
        // The click starts the load inside the server's monitor, so the reply cannot be sent
        // before the block exits.
        synchronized(server) { click(R.id.homeMore) }
        // A real second lets the reply arrive and post to the paused main looper, where it waits
        // until after the back press.
        Thread.sleep(1000)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("home again") { hostFragment() is HomeFragment && count("upcoming") == "40" }
        val match = leagueMatch()
        synchronized(server) { match.performClick(); idle() }
        Thread.sleep(1000)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("home from the match") { hostFragment() is HomeFragment && shows("Northbridge FC") }
    }

    /**
     * A tap on Request stream updates the card, the server count, the request tab and the drawer,
     * then a second device adds to it.
     */
    @Test fun requestingAMatchCountsItOnTheCardTheRequestTabAndTheDrawer() {
        boot()
        waitFor("home load") { count("upcoming") == "40" }
        openTab("upcoming")
        assertEquals("Request stream", cardText("Metro Hawks", R.id.eventRequest))
        card("Metro Hawks")!!.findViewById<View>(R.id.eventRequest).performClick()
        waitFor("requested") { cardText("Metro Hawks", R.id.eventRequest) == "REQUESTED \u00b7 1" }
        // The server's request_count reached 1, so the tap was sent, not only drawn.
        assertEquals(1L, (server.event("mh-bs")["request_count"] as Number).toLong())
        assertEquals("1", count("request"))
        // The drawer's request entry shows the same count.
        assertEquals("1", activity.findViewById<View>(R.id.nav_request).findViewById<TextView>(R.id.drawerCount).text)
        openTab("request")
        assertEquals("REQUESTED \u00b7 1", cardText("Metro Hawks", R.id.eventRequest))
        // A request from another device raises the card to 2 through the feed, with no tap here.
        ContentClient().requestMatch((activity.application as PumApp).session.apiBase, "mh-bs", "mh-bs", "other-device")
        waitFor("count from the feed") { cardText("Metro Hawks", R.id.eventRequest) == "REQUESTED \u00b7 2" }
    }
}
