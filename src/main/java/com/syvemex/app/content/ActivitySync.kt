/*
 * Long-polls an activity endpoint on one background thread and hands each non-empty batch of
 * parsed events to the registered listener. start() stores the listener and launches the loop only
 * if none is running. stop() clears the flag and the listener, and the loop ends once its current
 * request returns. A shared sinceMs cursor carries progress from one request to the next, and
 * skipCatchup drops the first catch-up response after each start().
 */
package com.syvemex.app.content

import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Global live-activity long-poll singleton.
 */
object ActivitySync {
    /**
     * One entry from the response's data array; missing strings become empty and missing numbers
     * zero, following the opt* defaults.
     */
    data class ActivityEvent(
        val type: String,
        val eventId: String,
        val eventSlug: String,
        val requestCount: Int,
        val status: String,
        val hasStream: Boolean = false,
        val ts: Long,
    )

    @Volatile private var listener: ((List<ActivityEvent>) -> Unit)? = null
    /**
     * Survives stop() and start(), so a restarted loop resumes from the last position.
     */
    @Volatile private var sinceMs: Long = 0L
    private val io = Executors.newSingleThreadExecutor()
    private val running = AtomicBoolean(false)
    @Volatile private var skipCatchup = true

    fun start(onEvents: (List<ActivityEvent>) -> Unit) {
        listener = onEvents
        // Re-arms the skip even when a loop is already running, so that loop drops its next
        // catch-up response.
        skipCatchup = true
        if (!running.compareAndSet(false, true)) return
        io.execute { runPolling() }
    }

    fun stop() {
        // The worker is not interrupted: a request in flight runs to completion, and its batch is
        // dropped because listener is null.
        running.set(false)
        listener = null
    }

    private fun runPolling() {
        while (running.get()) {
            try {
                val url = "https://app.example/api/activity/wait?since=$sinceMs&timeout_sec=20"
                // The server may hold the request for up to 20 seconds, and the 35 second read
                // timeout leaves room beyond that wait.
                val raw = httpGet(url, 35_000)
                val o = JSONObject(raw)
                val dataArr = o.optJSONArray("data") ?: JSONArray()
                val batch = ArrayList<ActivityEvent>()
                for (i in 0 until dataArr.length()) {
                    val ev = dataArr.optJSONObject(i) ?: continue
                    val type = ev.optString("type")
                    if (type.isBlank()) continue
                    val ts = ev.optLong("ts", 0L)
                    // With sinceMs 1000 and events at ts 1200 then 1100, the cursor ends at 1200;
                    // a missing ts reads as 0 and leaves it unchanged.
                    if (ts > sinceMs) sinceMs = ts
                    batch += ActivityEvent(
                        type = type,
                        eventId = ev.optString("event_id"),
                        eventSlug = ev.optString("event_slug"),
                        requestCount = ev.optInt("request_count", 0),
                        status = ev.optString("status"),
                        hasStream = ev.optBoolean("has_stream", false),
                        ts = ts,
                    )
                }
                val meta = o.optJSONObject("meta")
                val serverTime = meta?.optLong("server_time", 0L) ?: 0L
                val mode = meta?.optString("mode").orEmpty()
                // The first catch-up batch is skipped; only its server time is kept.
                if (skipCatchup && mode.equals("catchup", ignoreCase = true)) {
                    skipCatchup = false
                    if (serverTime > sinceMs) sinceMs = serverTime
                    continue
                }
                // Any other response clears the skip, so a later catch-up batch is delivered.
                skipCatchup = false
                if (serverTime > sinceMs) sinceMs = serverTime
                if (batch.isNotEmpty()) listener?.invoke(batch)
            } catch (e: Throwable) {
                try {
                    Thread.sleep(2000)
                } catch (e: InterruptedException) {
                    // Lets start launch a new loop after an interrupt ended this one. A loop that
                    // ends on stop() leaves the flag alone, since a later start() may own it.
                    running.set(false)
                    break
                }
            }
        }
    }

    /**
     * Returns the body for any status, reading the error stream outside 2xx, or an empty string
     * when there is no stream.
     */
    private fun httpGet(url: String, readTimeout: Int): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            this.readTimeout = readTimeout
            requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "DemoApp-Android-Activity/1.0")
        }
        return try {
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        } finally {
            conn.disconnect()
        }
    }
}
