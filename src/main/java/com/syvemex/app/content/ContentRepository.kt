/*
 * Puts a disk cache behind the network client. page and event save each successful result as JSON
 * under a derived key, and on any exception they read that key back through ContentClient's
 * parsers. competitions, streams and sports turn any failure into an empty list and cache nothing,
 * while team lets errors through. cachedPage reads the first unfiltered page straight from the
 * cache, with no request. What eventJson writes must stay readable by ContentClient.parseEvent and
 * parsePage.
 */
package com.syvemex.app.content

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Loads content from ContentClient; pages and events fall back to the cache when a request fails. */
class ContentRepository(context: Context) {
    private val client = ContentClient()
    private val cache = ContentCache(context)

    /** Paged event list; on failure the cached copy is returned marked stale. */
    fun page(apiBase: String, kind: String, q: String = "", sport: String = "", page: Int = 1, pageSize: Int = 20, competition: String = ""): EventPage {
        // The key is built before the request, so saving and the fallback address the same entry.
        val key = cacheKey(kind, q, sport, page, pageSize, competition)
        return try {
            client.page(apiBase, kind, q, sport, page, pageSize, competition).also { cache.save(key, encodePage(it)) }
        } catch (e: Exception) {
            // The copy is forced stale whatever flag was stored. With no cache entry, the original
            // exception propagates to the caller.
            cache.load(key)?.let { ContentClient.parsePage(it).copy(stale = true) }
                ?: EventPage(emptyList(), 0, page, true).takeIf { it.items.isNotEmpty() }
                ?: throw e
        }
    }

    /**
     * Failures give an empty list, which callers cannot tell apart from no competitions.
     */
    fun competitions(apiBase: String): List<CompetitionCard> = runCatching { client.competitions(apiBase) }.getOrDefault(emptyList())

    /**
     * Only matches the key page() writes for page 1 with empty q, sport and competition. A corrupt
     * entry yields null rather than throwing.
     */
    fun cachedPage(kind: String, pageSize: Int = 20): EventPage? =
        cache.load(cacheKey(kind, page = 1, pageSize = pageSize))?.let { runCatching { ContentClient.parsePage(it) }.getOrNull() }

    fun event(apiBase: String, slug: String): MatchEvent {
        // Event entries are keyed by slug alone, separate from the page_ keys.
        val key = "event_$slug"
        return try {
            client.event(apiBase, slug).also { cache.save(key, encodeEvent(it)) }
        } catch (e: Exception) {
            // A cached entry that is not valid JSON makes JSONObject throw, and that exception
            // replaces the original one.
            cache.load(key)?.let { ContentClient.parseEvent(JSONObject(it)) } ?: throw e
        }
    }

    fun streams(apiBase: String): List<StreamSnap> = runCatching { client.streams(apiBase) }.getOrDefault(emptyList())

    /**
     * Has no cache fallback and no catch, so request errors reach the caller.
     */
    fun team(apiBase: String, slug: String) = client.team(apiBase, slug)

    fun sports(apiBase: String): List<SportCard> = runCatching { client.sports(apiBase) }.getOrDefault(emptyList())

    /**
     * Example: kind "live", sport "football", defaults otherwise give "page_live_football___1_20",
     * with empty competition and q leaving adjacent underscores.
     */
    fun cacheKey(kind: String, q: String = "", sport: String = "", page: Int = 1, pageSize: Int = 20, competition: String = ""): String
        = "page_${kind}_${sport}_${competition}_${q}_${page}_$pageSize"

    private fun encodePage(p: EventPage): String {
        val arr = JSONArray()
        p.items.forEach { arr.put(eventJson(it)) }
        // Every stored page carries stale true, since it is only read back as a fallback.
        return JSONObject().put("data", arr).put("total", p.total).put("page", p.page).put("stale", true).toString()
    }

    private fun encodeEvent(e: MatchEvent): String = eventJson(e).toString()

    /** Serializes an event for the cache; it is read back with ContentClient.parseEvent. */
    private fun eventJson(e: MatchEvent): JSONObject {
        val teams = JSONArray().apply {
            e.teams.forEach { t ->
                put(JSONObject().put("team_id", t.id).put("name", t.name).put("slug", t.slug)
                    .put("short_name", t.shortName).put("logo_path", t.logo).put("side", t.side))
            }
        }
        return JSONObject().put("id", e.id).put("slug", e.slug).put("title", e.title)
            .put("status", e.status).put("sport_name", e.sport).put("sport_slug", e.sportSlug)
            .put("starts_at", e.startsAt).put("home_score", e.homeScore).put("away_score", e.awayScore)
            .put("has_stream", e.hasStream).put("tournament_name", e.tournament).put("competition_name", e.competition)
            .put("venue_name", e.venue).put("venue_city", e.city).put("poster_path", e.poster)
            .put("season_label", e.season).put("match_format", e.format).put("round", e.round)
            .put("match_number", e.matchNumber).put("tour_name", e.tourName).put("tournament_short", e.tournamentShort)
            .put("request_count", e.requestCount).put("teams", teams)
    }
}
