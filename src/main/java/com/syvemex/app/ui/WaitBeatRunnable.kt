/*
 * Sends a waiting-room heartbeat and a "stream" presence ping from the io executor about once a
 * second. waitBeatInFlight keeps at most one pair of calls outstanding.
 */
package com.syvemex.app.ui

class WaitBeatRunnable(private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        val ticketId = fragment.waitTicketId
        val deviceId = fragment.waitDeviceId
        // A blank device id returns before rescheduling, which ends the loop.
        if (deviceId.isBlank()) return
        if (fragment.waitBeatInFlight.compareAndSet(false, true)) {
            fragment.io.execute {
                try {
                    if (ticketId.isNotBlank()) fragment.waitingRoom.heartbeat(ticketId, deviceId)
                } catch (_: Throwable) {
                    // Best-effort wait heartbeat.
                }
                // Presence is still sent without a ticket or after a failed heartbeat, because
                // each call has its own try.
                try {
                    fragment.waitingRoom.presence("stream", deviceId)
                } catch (_: Throwable) {
                    // Best-effort stream presence.
                } finally {
                    fragment.waitBeatInFlight.set(false)
                }
            }
        }
        fragment.main.postDelayed(this, 1_000L)
    }
}
