/*
 * MatchEvent holds one fixture's display and stream data; most optional fields default to empty
 * strings or empty lists. Its methods derive labels for the UI. infoChain builds a de-duplicated
 * tag list from season, format, round or match number, and sport. seriesTitle picks the first
 * usable series name. playable and requestable compare the lowercased status against fixed words
 * and check stream availability, so the two can never both be true.
 */
package com.syvemex.app.content

data class MatchEvent(
    val id: String,
    val slug: String,
    val title: String,
    val status: String,
    val sport: String,
    val sportSlug: String,
    val startsAt: String,
    val homeScore: String,
    val awayScore: String,
    val hasStream: Boolean,
    val home: String,
    val away: String,
    val tournament: String,
    val competition: String,
    val venue: String,
    val city: String,
    val poster: String,
    val streamKey: String = "",
    val season: String = "",
    val format: String = "",
    val round: String = "",
    val matchNumber: String = "",
    val tourName: String = "",
    val tournamentShort: String = "",
    val teams: List<TeamSide> = emptyList(),
    val players: List<PlayerCard> = emptyList(),
    val requestCount: Int = 0
) {
    /**
     * Info-chain of tags, e.g. `["2025–26", "Test", "1st Test", "Cricket"]`.
     *
     * Order: season year range, format, then round (or match number), then
     * sport — de-duplicated case-insensitively. Blank parts are omitted.
     */
    fun infoChain(): List<String> {
        val out = mutableListOf<String>()
        // "2025 – 26" → "2025–26"; otherwise the raw season, trimmed.
        val year = Regex("\\d{4}\\s*[-–]\\s*\\d{2,4}").find(season)?.value?.replace(" ", "")
            ?: season.trim()
        if (year.isNotBlank()) out += year
        if (format.isNotBlank() && out.none { it.equals(format, true) }) out += format
        when {
            // A non-blank round wins over matchNumber; with a blank round and matchNumber "3", the
            // chain gets "3rd Match".
            round.isNotBlank() -> out += round
            matchNumber.isNotBlank() -> out += matchLabel(matchNumber)
        }
        if (sport.isNotBlank() && out.none { it.equals(sport, true) }) out += sport
        // The final pass also drops unchecked repeats, keeping the first: with format "test" and
        // round "Test", only "test" stays.
        return out.distinctBy { it.lowercase() }
    }

    companion object {
        /**
         * Word boundaries make "vs" or "vs." match only as a standalone word in any case, so
         * "India vs Australia" matches but "Devs Cup" does not.
         */
        fun isMatchupLabel(label: String): Boolean =
            label.trim().contains(Regex("\\bvs\\.?\\b", RegexOption.IGNORE_CASE))

        private fun matchLabel(raw: String): String {
            // Non-numeric input such as "Final" comes back trimmed with no suffix.
            val n = raw.trim().toIntOrNull() ?: return raw.trim()
            val suffix = when {
                // Tested before the last-digit cases so that 11, 12, 13 and 112 get "th": 112
                // gives "112th Match" while 22 gives "22nd Match".
                n % 100 in 11..13 -> "th"
                n % 10 == 1 -> "st"
                n % 10 == 2 -> "nd"
                n % 10 == 3 -> "rd"
                else -> "th"
            }
            return "$n$suffix Match"
        }
    }

    fun playable(): Boolean {
        val s = status.lowercase()
        // A blank or unrecognised status counts as playable whenever a stream exists.
        return s != "completed" && s != "result" && s != "cancelled" && hasStream
    }

    fun requestable(): Boolean {
        val s = status.lowercase()
        return !hasStream && s != "live" && s != "completed" && s != "result" && s != "cancelled"
    }

    /** Series name for top tags and titles (tournament, competition, or display title). */
    fun seriesTitle(): String {
        if (tournament.isNotBlank()) return tournament.trim()
        if (tourName.isNotBlank()) return tourName.trim()
        if (tournamentShort.isNotBlank()) return tournamentShort.trim()
        // Matchup-style names are skipped at first so that a real series name in title wins;
        // competition "A vs B" with title "World Cup" gives "World Cup".
        if (competition.isNotBlank() && !isMatchupLabel(competition)) return competition.trim()
        if (title.isNotBlank() && !isMatchupLabel(title)) return title.trim()
        // Matchup labels are used only when nothing better exists.
        if (competition.isNotBlank()) return competition.trim()
        if (title.isNotBlank()) return title.trim()
        // The last resort may be an empty string if sport is blank.
        return sport.trim()
    }
}
