package com.syvemex.app.content

import org.json.JSONObject

// SKELETON (base-compiles): replaced by the real class.
class ContentClient {
    fun page(apiBase: String, kind: String, q: String, sport: String, page: Int, pageSize: Int, competition: String): EventPage = TODO()
    fun competitions(apiBase: String): List<CompetitionCard> = TODO()
    fun event(apiBase: String, slug: String): MatchEvent = TODO()
    fun streams(apiBase: String): List<StreamSnap> = TODO()
    fun team(apiBase: String, slug: String): Pair<TeamCard, List<MatchEvent>> = TODO()
    fun sports(apiBase: String): List<SportCard> = TODO()
    fun webRequestCounts(): Map<String, Int> = TODO()
    fun webRequestEvents(): List<MatchEvent> = TODO()
    fun requestMatch(apiBase: String, eventId: String, slug: String, deviceId: String): Int = TODO()

    companion object {
        fun parsePage(raw: String): EventPage = TODO()
        fun parseEvent(o: JSONObject): MatchEvent = TODO()
        fun applyRequestCounts(list: List<MatchEvent>, counts: Map<String, Int>): List<MatchEvent> = TODO()
        fun applyHasStream(items: List<MatchEvent>, reference: List<MatchEvent>): List<MatchEvent> = TODO()
    }
}
