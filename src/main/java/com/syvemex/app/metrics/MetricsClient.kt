/*
 * Turns a space-separated stats line into a JSON metrics report and POSTs it with a bearer token.
 * report calls parse to build a key-to-value object, then copies known keys into renamed body
 * fields, defaulting any absent key to zero or an empty string. No state is kept between calls,
 * and connection or I/O errors are not caught, so they reach the caller.
 */
package com.syvemex.app.metrics

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * POSTs /v1/metrics/report with the fields parsed from a stats line
 * ("p2p=72% peers=1 origin=48 stalls=0").
 */
class MetricsClient {

    /**
     * Runs the whole HTTP exchange on the calling thread, with 5-second connect and read timeouts.
     */
    fun report(
        apiBase: String,
        token: String,
        eventId: String,
        statsLine: String,
        network: String,
    ) {
        val m = parse(statsLine)
        // origin_live is true if parse stored live as true or the raw line contains "live=true";
        // opt getters convert stored numbers, so "peers=1" yields peer_count 1.
        val body = JSONObject()
            .put("event_id", eventId)
            .put("stats", statsLine)
            .put("origin_live", m.optBoolean("live", false) || statsLine.contains("live=true"))
            .put("p2p_hit_pct", m.optInt("hit", 0))
            .put("peer_count", m.optInt("peers", 0))
            .put("origin_chunks", m.optLong("origin", 0L))
            .put("peer_chunks", m.optLong("peer", 0L))
            .put("relay_chunks", m.optLong("relay", 0L))
            .put("stalls", m.optLong("stalls", 0L))
            .put("pbyte", m.optLong("pbyte", 0L))
            .put("rbyte", m.optLong("rbyte", 0L))
            .put("obyte", m.optLong("obyte", 0L))
            .put("buffer_ratio", m.optDouble("buf", 0.0))
            .put("stun_ok", m.optInt("stunok", 0))
            .put("stun_fail", m.optInt("stunfail", 0))
            .put("nat_type", m.optString("nat", ""))
            .put("punch_attempts", m.optLong("puncha", 0L))
            .put("punch_ok", m.optLong("punchok", 0L))
            .put("peer_dial", m.optLong("pdial", 0L))
            .put("peer_ok", m.optLong("pok", 0L))
            .put("peer_rtt_ms", m.optInt("prtt", 0))
            .put("relay_lat_ms", m.optInt("rlat", 0))
            .put("verify_fail", m.optLong("vfail", 0L))
            .put("replay_drop", m.optLong("replay", 0L))
            .put("bad_chunk", m.optLong("bad", 0L))
            .put("stall_ms", m.optLong("stallms", 0L))
            .put("fallback", m.optString("fall", ""))
            .put("network", network)

        val url = URL("${apiBase.trimEnd('/')}/v1/metrics/report")
        val conn = url.openConnection() as HttpURLConnection
        conn.apply {
            connectTimeout = 5000
            readTimeout = 5000
            requestMethod = "POST"
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            doOutput = true
        }
        try {
            // Kotlin's toByteArray encodes UTF-8, which matches the declared charset.
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            conn.responseCode // sends the request; the response is not used
        } finally {
            // Runs even if writing or reading the status throws, so the connection is released.
            conn.disconnect()
        }
    }

    companion object {
        /**
         * Parses a space-separated key=value stats line. "live" becomes a
         * boolean, "buf" the double after '/', and any other value a long,
         * a double or, failing both, the raw string.
         */
        fun parse(line: String): JSONObject =
            JSONObject().also { obj ->
                for (token in line.split(' ')) {
                    // Skips tokens without '=' and tokens starting with '=', including empty
                    // tokens from repeated spaces.
                    val eq = token.indexOf('=')
                    if (eq <= 0) continue
                    val key = token.substring(0, eq)
                    val value = token.substring(eq + 1)
                    // A repeated key overwrites the earlier value; "buf=3/4" stores 4.0, while
                    // "buf=0.5" has no '/' and keeps 0.5.
                    when (key) {
                        // live=true|false is text, not a number.
                        "live" -> obj.put("live", value == "true")
                        // buf= keeps only the part after '/', if any.
                        "buf" -> obj.put("buf", value.substringAfter('/').toDoubleOrNull() ?: 0.0)
                        else -> {
                            // Long is tried first, so "48" stays integral, "0.75" becomes a
                            // double, and "72%" is kept as a string.
                            val asLong = value.toLongOrNull()
                            if (asLong != null) {
                                obj.put(key, asLong)
                            } else {
                                val asDouble = value.toDoubleOrNull()
                                if (asDouble != null) obj.put(key, asDouble) else obj.put(key, value)
                            }
                        }
                    }
                }
            }
    }
}
