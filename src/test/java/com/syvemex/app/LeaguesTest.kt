/*
 * Builds a five-event data file around today's date and checks the leagues day view. The view is
 * checked for grouping by tournament, the summary counts, the sport filter, prev, next and today
 * navigation, the date picker, and expanding a group to open a match. Date keys come from
 * ContentTimes, so they agree with the app's own day boundaries. The day helper waits until the
 * date label and the group names, in order, both match.
 */
package com.syvemex.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.content.ContentTimes
import com.syvemex.app.ui.EventDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Path

/** The leagues day view, opened from the drawer as a home tab. */
class LeaguesTest : AppTest() {
    /**
     * Yesterday and tomorrow are shifted from the same key, so all three agree even across month
     * ends.
     */
    private val today = ContentTimes.todayKey()
    private val yesterday = ContentTimes.shiftDateKey(today, -1)
    private val tomorrow = ContentTimes.shiftDateKey(today, 1)

    // 06:00Z is noon in Dhaka, so each match falls on the day its key names.
    private fun ev(id: String, status: String, day: String, hour: Int, tour: String, sport: String, stream: Boolean = false) =
        """{"id":"$id","slug":"$id","title":"$id match","status":"$status","sport_name":"$sport","sport_slug":"${sport.lowercase()}",
           "starts_at":"${day}T0$hour:00:00Z","has_stream":$stream,"tournament_name":"$tour","competition_name":"$tour"}"""

    /**
     * Each read writes a new temp file; ev builds starts_at as "T0" plus the hour, so hours must
     * be a single digit.
     */
    override val data: Path
        get() = Files.createTempFile("leagues", ".json").also {
            // Two matches today under Premier League, one under T20 Cup today, one T20 Cup result
            // yesterday and FA Cup tomorrow.
            Files.writeString(it, """{"events":[${listOf(
                ev("pl-live", "live", today, 5, "Premier League", "Football", stream = true),
                ev("pl-next", "upcoming", today, 9, "Premier League", "Football"),
                ev("t20-next", "upcoming", today, 7, "T20 Cup", "Cricket"),
                ev("t20-old", "result", yesterday, 6, "T20 Cup", "Cricket"),
                ev("fa-next", "upcoming", tomorrow, 6, "FA Cup", "Football"),
            ).joinToString(",")}]}""")
        }

    /**
     * Attached league rows in layout order.
     */
    private fun rows() = find<RecyclerView>(R.id.leagueList).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun names() = rows().map { it.findViewById<TextView>(R.id.leagueName).text.toString() }
    /**
     * Chips are matched by exact text; first throws if the chip is missing.
     */
    private fun chip(name: String) = find<LinearLayout>(R.id.leagueSports).let { row ->
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == name }
    }
    /**
     * Waits until the label equals the formatted key and the group names equal the expected list
     * exactly, order included.
     */
    private fun day(key: String, vararg groups: String) =
        waitFor("$key: ${groups.toList()}") { find<TextView>(R.id.leagueDate).text == ContentTimes.formatDayLabel(key) && names() == groups.toList() }

    @Test fun dayViewGroupsFiltersNavigatesExpandsAndOpensAMatch() {
        boot()
        click(R.id.menuButton)
        click(R.id.nav_leagues)
        day(today, "Premier League", "T20 Cup")
        // Today holds pl-live, pl-next and t20-next: 3 matches, 1 live, 2 upcoming; t20-old falls
        // yesterday, so 0 results.
        assertEquals(listOf("3 matches", "1 live", "2 upcoming", "0 results"), texts(find(R.id.leagueSummary)))
        // The first row is Premier League, with pl-live live and pl-next upcoming; the filter
        // keeps only the status counts.
        assertEquals(listOf("1 live", "1 upcoming"), texts(rows()[0]).filter { it.endsWith("live") || it.endsWith("upcoming") })

        chip("Cricket").performClick()
        day(today, "T20 Cup")
        chip("All").performClick()
        day(today, "Premier League", "T20 Cup")

        // Yesterday holds only t20-old, so only T20 Cup is listed.
        click(R.id.leaguePrev)
        day(yesterday, "T20 Cup")
        click(R.id.leagueNext)
        // Two steps forward from yesterday lands on tomorrow, where only fa-next falls.
        click(R.id.leagueNext)
        day(tomorrow, "FA Cup")
        click(R.id.leagueToday)
        day(today, "Premier League", "T20 Cup")
        click(R.id.leagueDate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The key splits into year, month and day; DatePickerDialog months start at zero, hence
        // the minus one.
        val (y, m, d) = yesterday.split("-").map { it.toInt() }
        picker.updateDate(y, m - 1, d)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        day(yesterday, "T20 Cup")
        click(R.id.leagueToday)
        day(today, "Premier League", "T20 Cup")

        rows()[0].findViewById<View>(R.id.leagueHead).performClick()
        // Expanding lists the live and upcoming sections with their counts and buttons.
        waitFor("expanded") { texts(rows()[0]).containsAll(listOf("Live  1", "Watch", "Upcoming  1", "Request stream")) }
        // The watch button inside the expanded part belongs to pl-live, the one match with a
        // stream.
        rows()[0].findViewById<View>(R.id.leagueExpand).findViewById<View>(R.id.eventWatch).performClick()
        waitFor("event detail") { hostFragment() is EventDetailFragment && shows("pl-live match") }
    }
}
