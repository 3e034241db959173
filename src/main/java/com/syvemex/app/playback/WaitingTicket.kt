package com.syvemex.app.playback

// A waiting-room admission ticket.
data class WaitingTicket(
    val ticketId: String,
    val status: String,
    val position: Long,
    val queueSize: Long,
    val eventSlug: String,
    val leaseExpiresAt: Long
)
