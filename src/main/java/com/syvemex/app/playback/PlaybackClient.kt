/*
 * Sends JSON POSTs with a bearer token to the grant, refresh and revoke endpoints. grant() and
 * refresh() pass the response body through httpJson() and then parseGrant(), which checks it with
 * OriginGuard before building a PlaybackGrant. revoke() ignores both the result and any failure.
 */
package com.syvemex.app.playback

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** POSTs to the playback grant endpoints with the user's bearer token. */
class PlaybackClient {

    /**
     * Every request writes a body, so the connection is always set for output, and both timeouts
     * are 8 seconds.
     */
    private fun httpJson(method: String, url: String, body: String, token: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 8000
            requestMethod = method
            instanceFollowRedirects = true
            setRequestProperty("Authorization", "Bearer $token")
            doOutput = true
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // Non-2xx responses are read from errorStream. The body is read before the status
            // checks below, which then discard it.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // errorStream is null for an empty error body; the text is then "".
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            // 401/410 are reported as an expired grant.
            if (code == 401 || code == 410) throw GrantExpiredException("HTTP $code")
            if (code !in 200..299) throw IllegalStateException("HTTP $code")
            return text
        } finally {
            // Runs both on success and on every throw, so the connection is released either way.
            conn.disconnect()
        }
    }

    private fun parseGrant(json: String, fallbackEventId: String): PlaybackGrant {
        OriginGuard.INSTANCE.assertSafeGrantJson(json)
        val j = JSONObject(json)
        // A missing grant_id makes getString throw a JSONException, and an empty or blank one is
        // rejected on the next line.
        val grantId = j.getString("grant_id")
        if (grantId.isBlank()) throw IllegalStateException("grant missing")
        // refresh() passes an empty fallback, so a refreshed grant that lacks event_id gets an
        // empty eventId. Absent ttl and refresh fields default to 90 and 30.
        return PlaybackGrant(
            grantId = grantId,
            eventId = j.optString("event_id", fallbackEventId),
            expiresAt = j.optString("expires_at"),
            ttlSeconds = j.optInt("ttl_seconds", 90),
            refreshSeconds = j.optInt("refresh_seconds", 30),
            mediaPath = OriginGuard.INSTANCE.safeMediaPath(j.optString("media_path")),
            macKey = j.optString("mac_key"),
            keyId = j.optString("key_id"),
            uncapturable = j.optBoolean("uncapturable", false),
        )
    }

    fun grant(apiBase: String, token: String, eventId: String, integrity: JSONObject?): PlaybackGrant {
        val body = JSONObject().put("event_id", eventId)
        if (integrity != null) body.put("integrity", integrity)
        // trimEnd removes every trailing slash, so an apiBase of "base//" yields
        // "base/v1/playback/grant".
        val url = "${apiBase.trimEnd('/')}/v1/playback/grant"
        return parseGrant(httpJson("POST", url, body.toString(), token), eventId)
    }

    fun refresh(apiBase: String, token: String, grantId: String): PlaybackGrant {
        val body = JSONObject().put("grant_id", grantId)
        val url = "${apiBase.trimEnd('/')}/v1/playback/refresh"
        return parseGrant(httpJson("POST", url, body.toString(), token), "")
    }

    fun revoke(apiBase: String, token: String, grantId: String) {
        val body = JSONObject().put("grant_id", grantId)
        val url = "${apiBase.trimEnd('/')}/v1/playback/revoke"
        runCatching { httpJson("POST", url, body.toString(), token) }
    }
}
