/*
 * Turns one tuning record into libVLC options. from() fills the record with the fixed caching
 * constants, hwDecode set to true, the network kind and a downlink estimate. libOptions() yields
 * library-wide "--" options, and applyMediaOptions() pushes per-media ":" options into a caller's
 * sink; both carry the same two caching windows.
 */
package com.syvemex.app.playback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.syvemex.app.p2p.LocalAddrs

/**
 * Playback tuning expressed as libVLC options: the two *-caching knobs plus
 * decoder and transport settings, chosen from the current network.
 */
data class PlaybackAdapt(
    val networkCachingMs: Int,  // libVLC network cache window
    val liveCachingMs: Int,     // libVLC live cache window
    val hwDecode: Boolean,
    val network: String,
    val downlinkKbps: Int,      // 0 = unknown
) {
    /**
     * Hardware decoding is governed by the useHwDecode argument, not the hwDecode field, and the
     * two extra options are added only when it is false.
     */
    fun applyMediaOptions(add: (String) -> Unit, useHwDecode: Boolean) {
        add(":network-caching=$networkCachingMs")
        add(":live-caching=$liveCachingMs")
        add(":http-reconnect")
        add(":http-continuous")
        add(":clock-synchro=0")
        add(":drop-late-frames")
        add(":demux=ts")
        add(":http-user-agent=SyveMex-Android/1.2.48")
        if (!useHwDecode) {
            add(":no-mediacodec-dr")
            add(":no-omxil-dr")
        }
    }

    /**
     * A flag that takes a value gets it as the next list element, e.g. "--avcodec-skip-frame" then
     * "0". The exceptions are entries that embed the value after "=", such as the two caching
     * entries.
     */
    fun libOptions(): ArrayList<String> = arrayListOf(
        "--audio-time-stretch",
        "--avcodec-skiploopfilter", automaticDeblocking(),
        "--avcodec-skip-frame", "0",
        "--avcodec-skip-idct", "0",
        "--android-display-chroma", "RV16",
        "--aout=android_audiotrack",
        "--audio-resampler", "soxr",
        "--preferred-resolution=-1",
        "--no-osd",
        "--no-spu",
        "--no-video-title-show",
        "--deinterlace=0",
        "--http-reconnect",
        "--network-caching=$networkCachingMs",
        "--live-caching=$liveCachingMs",
    )

    companion object {
        const val STALL_MS = 12_000L
        // WARMUP_MS and RECONNECT_COOLDOWN_MS both alias STALL_MS, so changing STALL_MS moves all
        // three.
        const val WARMUP_MS = STALL_MS
        const val NETWORK_CACHE_MS = 12_000
        const val LIVE_CACHE_MS = 9_000

        // Example: 8 cores give "1" and 2 cores give "3".
        fun automaticDeblocking(): String =
            if (Runtime.getRuntime().availableProcessors() > 2) "1" else "3"

        /**
         * Decide tuning from the current network; a blank network kind is
         * treated as "wifi".
         */
        fun from(context: Context): PlaybackAdapt {
            val net = LocalAddrs.networkKind(context).ifBlank { "wifi" }
            val kbps = downlinkKbps(context)
            return PlaybackAdapt(
                networkCachingMs = NETWORK_CACHE_MS,
                liveCachingMs = LIVE_CACHE_MS,
                hwDecode = true,
                network = net,
                downlinkKbps = kbps,
            )
        }

        // Returns 0, meaning unknown, when the service, active network or capabilities are
        // missing, or when the estimate is not positive.
        private fun downlinkKbps(context: Context): Int {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return 0
            val active: Network = cm.activeNetwork ?: return 0
            val caps: NetworkCapabilities = cm.getNetworkCapabilities(active) ?: return 0
            val down = caps.linkDownstreamBandwidthKbps
            return if (down > 0) down else 0
        }

        const val RECONNECT_COOLDOWN_MS = STALL_MS
    }
}
