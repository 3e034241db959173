/*
 * Builds URLs for events, competitions, streams, teams and sports under a caller-supplied API
 * base, sends them through jsonExchange, and maps each response's data field into the app's card
 * and event types. Every call passes through http, which turns a non-2xx status into an exception
 * carrying the status and the body. The companion's parsers are public, so cached page JSON is
 * read the same way as live responses. Its two merge helpers only raise request counts or set
 * stream flags on lists that are already parsed. No state is kept between calls.
 */
package com.syvemex.app.content

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Blocking calls to the content API under the config's api_base, plus the website's request
 * counts on the fixed host. Every call throws on I/O errors and non-2xx statuses.
 */
class ContentClient {

    /**
     * Each query value is URL-encoded while page and page_size go in as given; an empty q is still
     * sent as q= instead of being left out.
     */
    fun page(apiBase: String, kind: String, q: String, sport: String, page: Int, pageSize: Int, competition: String): EventPage =
        parsePage(
            get(
                "${apiBase.trimEnd('/')}/v1/events?kind=${enc(kind)}&q=${enc(q)}&sport=${enc(sport)}" +
                    "&competition=${enc(competition)}&page=$page&page_size=$pageSize",
            ),
        )

    /**
     * A missing data array gives an empty list, and entries that are not objects are skipped.
     */
    fun competitions(apiBase: String): List<CompetitionCard> =
        objects(JSONObject(get("${apiBase.trimEnd('/')}/v1/competitions")).optJSONArray("data")).map {
            CompetitionCard(it.optString("name"), it.optString("sport_slug"), it.optInt("event_count"))
        }

    /**
     * Unlike the list calls, a missing data object here throws a JSONException.
     */
    fun event(apiBase: String, slug: String): MatchEvent =
        parseEvent(JSONObject(get("${apiBase.trimEnd('/')}/v1/events/${enc(slug)}")).getJSONObject("data"))

    fun streams(apiBase: String): List<StreamSnap> =
        objects(JSONObject(get("${apiBase.trimEnd('/')}/v1/streams")).optJSONArray("data")).map {
            StreamSnap(it.optString("id"), it.optString("slug"), it.optString("status"), it.optBoolean("has_stream"))
        }

    /**
     * Team and events come from one response: a missing team object throws, while missing events
     * give an empty list.
     */
    fun team(apiBase: String, slug: String): Pair<TeamCard, List<MatchEvent>> {
        val data = JSONObject(get("${apiBase.trimEnd('/')}/v1/teams/${enc(slug)}")).getJSONObject("data")
        val t = data.getJSONObject("team")
        val card = TeamCard(
            id = t.optString("id"),
            name = t.optString("name"),
            slug = t.optString("slug"),
            shortName = t.optString("short_name"),
            logo = t.optString("logo_path"),
            sport = t.optString("sport"),
        )
        return Pair(card, objects(data.optJSONArray("events")).map(::parseEvent))
    }

    fun sports(apiBase: String): List<SportCard> =
        objects(JSONObject(get("${apiBase.trimEnd('/')}/v1/sports")).optJSONArray("data")).map {
            SportCard(it.optString("slug"), it.optString("name"), it.optInt("event_count"), it.optString("icon"), it.optInt("sort_order"))
        }

    /** Request counts by event slug from the website. */
    fun webRequestCounts(): Map<String, Int> {
        // Keys are event slugs and values are counts; optInt turns a non-numeric value into 0, and
        // a missing data object gives an empty map.
        val data = JSONObject(get("$WEB/api/requests/counts")).optJSONObject("data") ?: return emptyMap()
        return data.keys().asSequence().associateWith { data.optInt(it) }
    }

    /** Events requested on the website, most requested first. */
    fun webRequestEvents(): List<MatchEvent> =
        objects(JSONObject(get("$WEB/api/requests/events")).optJSONArray("data")).map(::parseEvent)

    /** Records this device's request for the match and returns the match's new request count. */
    fun requestMatch(apiBase: String, eventId: String, slug: String, deviceId: String): Int {
        val body = JSONObject().put("event_id", eventId).put("device_id", deviceId).toString()
        // A blank slug puts the event id in the path, so slug "" with id "42" posts to
        // /v1/events/42/request.
        val url = "${apiBase.trimEnd('/')}/v1/events/${enc(slug.ifBlank { eventId })}/request"
        // Throws unless data.request_count is present and numeric.
        return JSONObject(http("POST", url, body)).getJSONObject("data").getInt("request_count")
    }

    private fun get(url: String): String = http("GET", url, null)

    /**
     * A non-2xx status becomes an IllegalStateException with the status and body in its message;
     * network failures still come out of jsonExchange as IOException.
     */
    private fun http(method: String, url: String, body: String?): String {
        val (status, text) = jsonExchange(method, url, body)
        if (status !in 200..299) throw IllegalStateException("HTTP $status $text")
        return text
    }

    companion object {
        /** The website host that serves request counts. */
        private const val WEB = "https://app.example"

        /**
         * Form encoding in UTF-8, so a space becomes + and & becomes %26.
         */
        private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")

        /**
         * Walks indexes 0 until length and drops entries that are not objects; a null array gives
         * an empty list.
         */
        private fun objects(arr: JSONArray?): List<JSONObject> =
            if (arr == null) emptyList() else (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }

        /** Reads a page as the API sends it and as ContentRepository caches it. */
        fun parsePage(raw: String): EventPage {
            // total falls back to the item count and page to 1: a body with three items and no
            // total gives total 3, page 1, stale false.
            val o = JSONObject(raw)
            val items = objects(o.optJSONArray("data")).map(::parseEvent)
            return EventPage(items, o.optInt("total", items.size), o.optInt("page", 1), o.optBoolean("stale", false))
        }

        /** Reads one event (the fields ContentRepository.eventJson writes, plus stream_key and players). */
        fun parseEvent(o: JSONObject): MatchEvent {
            val teams = objects(o.optJSONArray("teams")).map {
                TeamSide(it.optString("team_id"), it.optString("name"), it.optString("slug"),
                    it.optString("short_name"), it.optString("logo_path"), it.optString("side"))
            }
            val players = objects(o.optJSONArray("players")).map {
                PlayerCard(it.optString("id"), it.optString("name"), it.optString("team_slug"), it.optString("role"), it.optString("photo"))
            }
            // home and away are the names of the first teams whose side is exactly "home" or
            // "away", or empty strings when no such team exists; each other field defaults to
            // empty, false or 0 when absent.
            return MatchEvent(
                id = o.optString("id"),
                slug = o.optString("slug"),
                title = o.optString("title"),
                status = o.optString("status"),
                sport = o.optString("sport_name"),
                sportSlug = o.optString("sport_slug"),
                startsAt = o.optString("starts_at"),
                homeScore = o.optString("home_score"),
                awayScore = o.optString("away_score"),
                hasStream = o.optBoolean("has_stream"),
                home = teams.firstOrNull { it.side == "home" }?.name.orEmpty(),
                away = teams.firstOrNull { it.side == "away" }?.name.orEmpty(),
                tournament = o.optString("tournament_name"),
                competition = o.optString("competition_name"),
                venue = o.optString("venue_name"),
                city = o.optString("venue_city"),
                poster = o.optString("poster_path"),
                streamKey = o.optString("stream_key"),
                season = o.optString("season_label"),
                format = o.optString("match_format"),
                round = o.optString("round"),
                matchNumber = o.optString("match_number"),
                tourName = o.optString("tour_name"),
                tournamentShort = o.optString("tournament_short"),
                teams = teams,
                players = players,
                requestCount = o.optInt("request_count"),
            )
        }

        /** Raises each event's count to counts[slug] (else counts[id]) when that is higher. */
        fun applyRequestCounts(list: List<MatchEvent>, counts: Map<String, Int>): List<MatchEvent> =
            if (counts.isEmpty()) list else list.map { e ->
                val c = counts[e.slug] ?: counts[e.id] ?: return@map e
                // Counts are only ever raised, and slug wins over id: an event at 5 with
                // counts[slug] = 3 keeps 5, one at 2 becomes 3.
                if (c > e.requestCount) e.copy(requestCount = c) else e
            }

        /** Turns hasStream on for events whose copy in reference (same slug, else same id) has a stream. */
        fun applyHasStream(items: List<MatchEvent>, reference: List<MatchEvent>): List<MatchEvent> {
            // Only reference events that have a stream matter; when there are none, items are
            // returned unchanged.
            val withStream = reference.filter { it.hasStream }
            if (withStream.isEmpty()) return items
            // A blank slug or id never counts as a match, so two events that both have empty slugs
            // can still match through their ids.
            return items.map { e ->
                if (!e.hasStream && withStream.any { (e.slug.isNotBlank() && it.slug == e.slug) || (e.id.isNotBlank() && it.id == e.id) }) {
                    e.copy(hasStream = true)
                } else e
            }
        }
    }
}

/** One JSON request: the status and the body text (the error body for a non-2xx status, "" when none). */
@Throws(IOException::class)
internal fun jsonExchange(method: String, url: String, body: String?): Pair<Int, String> {
    // Connect and read timeouts are 8 s each.
    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 8_000
        readTimeout = 8_000
        requestMethod = method
        setRequestProperty("Accept", "application/json")
        // Output is enabled only when there is a body, so a GET is sent without one.
        if (body != null) {
            doOutput = true
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
    }
    try {
        // The body is written before responseCode, and reading responseCode is what completes the
        // request and fetches the status.
        if (body != null) conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        val status = conn.responseCode
        // errorStream can be null, which leaves the text as "".
        val stream = if (status in 200..299) conn.inputStream else conn.errorStream
        return status to stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
    } finally {
        // Runs on success and on every throw, so the connection is always released.
        conn.disconnect()
    }
}
