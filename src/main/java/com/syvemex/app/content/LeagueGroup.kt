/*
 * Holds one league's events and summary counts, and splits the events into live, result and
 * upcoming lists by matching status text regardless of case.
 */
package com.syvemex.app.content

data class LeagueGroup(
    val key: String,
    val name: String,
    val short: String,
    val sportName: String,
    val sportSlug: String,
    val liveCount: Int,
    val upcomingCount: Int,
    val resultCount: Int,
    val matchCount: Int,
    val nextStartsAt: String,
    val events: List<MatchEvent>,
) {
    fun live(): List<MatchEvent> = events.filter { it.status.equals("live", ignoreCase = true) }

    fun results(): List<MatchEvent> = events.filter {
        // Cancelled events are grouped with results; a status matching none of the three sets
        // lands in no list.
        it.status.lowercase() == "completed" || it.status.lowercase() == "result" || it.status.lowercase() == "cancelled"
    }

    fun upcoming(): List<MatchEvent> =
        events.filter { it.status.lowercase() == "upcoming" || it.status.lowercase() == "scheduled" }
}
