package com.syvemex.app.playback

import org.json.JSONObject

// SKELETON (base-compiles): replaced by the real class.
class WaitingRoom {
    fun settings(): WaitingSettings = TODO()
    fun watch(slug: String, deviceId: String): WaitingTicket = TODO()
    fun ticket(id: String): WaitingTicket = TODO()
    fun heartbeat(ticketId: String, deviceId: String) { TODO() }
    fun leave(ticketId: String, deviceId: String) { TODO() }
    fun presence(kind: String, deviceId: String): JSONObject? = TODO()
    fun stats(): JSONObject? = TODO()
    fun leavePresence(deviceId: String) { TODO() }
}
