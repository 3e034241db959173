package com.syvemex.app.playback

import com.syvemex.app.content.jsonExchange
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONObject

/**
 * Blocking client of the waiting room on the fixed host. Errors the room reports come back as
 * {"error": {"code", "message"}} and are thrown as [WaitingRoomException].
 */
class WaitingRoom {

    fun settings(): WaitingSettings {
        val d = call("GET", "/api/waiting/settings", null).optJSONObject("data") ?: JSONObject()
        return WaitingSettings(
            enabled = d.optBoolean("enabled", true),
            separateCapacity = d.optBoolean("separate_capacity", false),
            seatCapacity = d.optInt("seat_capacity", 0),
            refreshSec = d.optInt("refresh_sec", 1),
        )
    }

    /** Joins the room for the event: admitted, queued or paused; throws emergency_pause, queue_full, ... */
    fun watch(slug: String, deviceId: String): WaitingTicket =
        ticketOf(call("POST", "/api/waiting/watch", JSONObject().put("event_slug", slug).put("device_id", deviceId)))

    fun ticket(id: String): WaitingTicket =
        ticketOf(call("GET", "/api/waiting/ticket/${URLEncoder.encode(id, "UTF-8")}", null))

    /** Keeps the ticket's lease alive. */
    fun heartbeat(ticketId: String, deviceId: String): WaitingTicket =
        ticketOf(call("POST", "/api/waiting/heartbeat", JSONObject().put("ticket_id", ticketId).put("device_id", deviceId)))

    /** Gives the ticket's place or slot back. Best-effort: failures are swallowed. */
    fun leave(ticketId: String, deviceId: String) {
        runCatching { call("POST", "/api/waiting/leave", JSONObject().put("ticket_id", ticketId).put("device_id", deviceId)) }
    }

    /** Reports this device on the home screen or a stream; returns the room stats. */
    fun presence(kind: String, deviceId: String): JSONObject? =
        call(
            "POST", "/api/waiting/presence",
            JSONObject().put("kind", kind).put("device_id", deviceId).put("country", Locale.getDefault().country),
        )

    fun stats(): JSONObject? = call("GET", "/api/waiting/stats", null)

    /** Best-effort: failures are swallowed. */
    fun leavePresence(deviceId: String) {
        runCatching { call("POST", "/api/waiting/presence/leave", JSONObject().put("device_id", deviceId)) }
    }

    private fun ticketOf(o: JSONObject): WaitingTicket {
        val d = o.getJSONObject("data")
        return WaitingTicket(
            ticketId = d.getString("ticket_id"),
            status = d.optString("status"),
            position = d.optLong("position"),
            queueSize = d.optLong("queue_size"),
            eventSlug = d.optString("event_slug"),
            leaseExpiresAt = d.optLong("lease_expires_at"),
        )
    }

    @Throws(IOException::class, WaitingRoomException::class)
    private fun call(method: String, path: String, body: JSONObject?): JSONObject {
        val (status, text) = jsonExchange(method, "$HOST$path", body?.toString())
        if (status !in 200..299) {
            val err = runCatching { JSONObject(text).optJSONObject("error") }.getOrNull()
            throw WaitingRoomException(err?.optString("code")?.ifBlank { null } ?: "http_$status", err?.optString("message")?.ifBlank { null } ?: "HTTP $status")
        }
        return JSONObject(text)
    }

    private companion object {
        const val HOST = "https://app.example"
    }
}
