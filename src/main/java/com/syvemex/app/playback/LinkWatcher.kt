package com.syvemex.app.playback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock
import com.syvemex.app.p2p.LocalAddrs

/**
 * Observes the device's active network transport (WiFi / cellular / none) and
 * reports switches so the playback layer can rebind to the new link.
 *
 * onSwitch fires only when [LinkPolicy.shouldReconnect] decides that the change
 * calls for a reconnect, including a change that happens while we were offline.
 */
class LinkWatcher(
    private val context: Context,
    private val onSwitch: (previous: String, next: String) -> Unit,
) {
    private var registered = false
    private var lastKind: String = LocalAddrs.networkKind(context)
    /**
     * Starting with no transport counts as offline with lostAtMs 0, so the first usable kind
     * reconnects.
     */
    private var offline: Boolean = lastKind.isEmpty()
    private var lostAtMs: Long = 0L

    private fun emit(next: String) {
        // lostAtMs 0 means no loss time was recorded, and Long.MAX_VALUE then passes the short-gap
        // test. Example: lost at 10000, back on the same kind at 10900, 900 < 1500, no reconnect.
        val offlineForMs = if (offline && lostAtMs > 0L)
            SystemClock.elapsedRealtime() - lostAtMs
        else
            Long.MAX_VALUE
        // The decision needs the state from before this event, so it runs before lastKind and
        // offline are updated.
        val reconnect = LinkPolicy.shouldReconnect(lastKind, next, offline, offlineForMs)
        val previous = lastKind
        // Only a usable transport updates lastKind; an empty kind leaves it as it was.
        if (next.isNotEmpty()) {
            lastKind = next
            offline = false
            lostAtMs = 0L
        }
        if (reconnect) onSwitch(previous, next)
    }

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // The same kind reported again while online is a no-op, so overlapping onAvailable and
        // onCapabilitiesChanged calls fire at most once.
        override fun onAvailable(network: Network) { emit(LocalAddrs.networkKind(context)) }
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            emit(
                LinkPolicy.kindFrom(
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET),
                )
            )
        }
        override fun onLost(network: Network) {
            // Only the first loss in an offline stretch is timed, so repeated onLost calls never
            // shorten the gap. emit clears it once a usable kind arrives.
            if (lostAtMs == 0L) lostAtMs = SystemClock.elapsedRealtime()
            offline = true
        }
    }

    fun start() {
        if (registered) return
        // Without a ConnectivityManager, registered stays false, so a later start() tries again.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        runCatching { cm.registerDefaultNetworkCallback(callback) }
        registered = true
    }

    fun stop() {
        if (!registered) return
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.let { runCatching { it.unregisterNetworkCallback(callback) } }
        registered = false
    }
}
