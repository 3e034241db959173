/*
 * Checks LeagueGroups on a fixed list of events. It covers grouping into one Dhaka calendar day,
 * one group per slug of the tournament name, the live, upcoming and result counts, the group
 * order, and the sport filter and slug rules. Status words are matched without regard to case.
 */
package com.syvemex.app.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LeagueGroupsTest {
    /**
     * Only id, status, start, tournament and sport vary; the sport in lower case fills the field
     * after it.
     */
    private fun ev(id: String, status: String, at: String, tour: String, sport: String = "Cricket") =
        MatchEvent(id, id, "A vs B", status, sport, sport.lowercase(), at, "", "", false, "A", "B", tour, "", "", "", "")

    /**
     * "IPL" and "Indian Premier League" slug apart, so they form separate groups, while
     * "premier-league!" joins "Premier League"; the event with an empty start has no day and lands
     * in no group.
     */
    private val events = listOf(
        ev("ipl1", "completed", "2024-05-21T04:00:00Z", "IPL"),
        ev("ipl2", "Scheduled", "2024-05-21T12:00:00Z", "Indian Premier League"),
        ev("ipl3", "result", "2024-05-21T06:00:00Z", "IPL"),
        ev("pl1", "LIVE", "2024-05-21T10:00:00Z", "Premier League", "Football"),
        // 20:00Z is 02:00 the next day in Dhaka, so it belongs to the 21st.
        ev("pl2", "upcoming", "2024-05-20T20:00:00Z", "premier-league!", "Football"),
        ev("cup", "upcoming", "2024-05-21T01:00:00Z", "Cup", "Football"),
        ev("prev", "live", "2024-05-20T10:00:00Z", "Premier League", "Football"),
        ev("blank", "live", "", "Premier League", "Football"),
    )

    @Test fun groupsTheDhakaDayBySeriesSlugWithCountsAndOrder() {
        val groups = LeagueGroups.INSTANCE.forDate(events, "2024-05-21")
        // Live first, then more upcoming, then the earlier next start.
        assertEquals(listOf("premier-league", "cup", "indian-premier-league", "ipl"), groups.map { it.key })
        val pl = groups[0]
        assertEquals("Premier League", pl.name)
        // Events within a group are ordered by start, so pl2 from the evening before comes first.
        assertEquals(listOf("pl2", "pl1"), pl.events.map { it.id })
        assertEquals(listOf(1, 1, 0, 2), listOf(pl.liveCount, pl.upcomingCount, pl.resultCount, pl.matchCount))
        assertEquals("2024-05-21T10:00:00Z", pl.nextStartsAt)
        val ipl = groups[3]
        // The counts run live, upcoming, result and total; "completed" and "result" both count as
        // results.
        assertEquals(listOf(0, 0, 2, 2), listOf(ipl.liveCount, ipl.upcomingCount, ipl.resultCount, ipl.matchCount))
        assertEquals("2024-05-21T04:00:00Z", ipl.nextStartsAt)
        assertEquals(listOf("ipl1", "ipl3"), ipl.results().map { it.id })
        // The 20th keeps only prev, since pl2 moved to the 21st.
        assertEquals(listOf("prev"), LeagueGroups.INSTANCE.forDate(events, "2024-05-20").single().events.map { it.id })
        assertTrue(LeagueGroups.INSTANCE.forDate(events, "2024-05-22").isEmpty())
    }

    @Test fun sportFilterAndSlugs() {
        val g = LeagueGroups.INSTANCE.forDate(events, "2024-05-21")
        // A blank filter matches every group.
        assertEquals(4, g.count { LeagueGroups.INSTANCE.matchesSport(it, "") })
        assertEquals(listOf("premier-league", "cup"), g.filter { LeagueGroups.INSTANCE.matchesSport(it, "foot") }.map { it.key })
        // The filter is compared case-sensitively against the lower-case sport, so the capitalised
        // name fails while "foot" matches.
        assertFalse(LeagueGroups.INSTANCE.matchesSport(g[0], "Football"))
        // Text is lowered and trimmed, each run of other characters becomes one hyphen, and none
        // is left at the ends; if nothing is left, the result is "other".
        assertEquals("men-s-t20-cup", LeagueGroups.INSTANCE.slug("  Men's T20 Cup! "))
        assertEquals("other", LeagueGroups.INSTANCE.slug("!!!"))
    }
}
