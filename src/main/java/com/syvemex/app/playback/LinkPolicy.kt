package com.syvemex.app.playback

/**
 * Pure decision logic for link switching (Wi-Fi ↔ mobile). [LinkWatcher] only
 * observes the system and delegates the *when to act* decision here.
 */
object LinkPolicy {
    /** Transport kind buckets we reconnect on. Anything else (none/vpn/other) is ignored. */
    const val WIFI = "wifi"
    const val MOBILE = "mobile"

    /** Minimum offline gap before a return to the same transport kind counts as a reconnect. */
    const val MIN_OFFLINE_MS = 1500L

    /**
     * Ethernet counts as Wi-Fi, so a move between them never reconnects. An empty string means no
     * usable transport.
     */
    fun kindFrom(onWifi: Boolean, onCellular: Boolean, onEthernet: Boolean = false): String = when {
        onWifi || onEthernet -> WIFI
        onCellular -> MOBILE
        else -> ""
    }

    /**
     * True when the active link should be re-established.
     *  - brief offline→same-interface recovery (shorter than [minOfflineMs]) → no-op;
     *  - came back from offline (any kind) → reconnect;
     *  - changed transport while staying online → reconnect onto the new interface;
     *  - otherwise no-op (duplicate / transient / never-online events).
     */
    fun shouldReconnect(
        previous: String,
        next: String,
        offline: Boolean,
        offlineForMs: Long = Long.MAX_VALUE,
        minOfflineMs: Long = MIN_OFFLINE_MS,
    ): Boolean = when {
        // An offline gap shorter than minOfflineMs on the same transport is not a handover.
        offline && next.isNotEmpty() && next == previous && offlineForMs < minOfflineMs -> false
        // This must stay after the short-gap rule, or every brief same-kind drop would reconnect.
        // Returning on a different kind reconnects whatever the gap.
        offline && next.isNotEmpty() -> true
        // Both kinds must be non-empty, so losing the link alone never fires here.
        previous.isNotEmpty() && next.isNotEmpty() && previous != next -> true
        else -> false
    }
}
