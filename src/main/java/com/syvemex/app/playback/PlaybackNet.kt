/*
 * Measures device-wide traffic from the TrafficStats totals, with -1 standing for an unsupported
 * counter. sample() turns the change since its previous call into per-second down and up rates.
 * usedBytes() counts bytes received since construction or reset(), and line() formats both through
 * the companion's format().
 */
package com.syvemex.app.playback

import android.net.TrafficStats
import android.os.SystemClock
import java.util.Locale

/**
 * Live bandwidth meter (↓/↑ per second) + cumulative data received (MB),
 * read from the TrafficStats total byte counters.
 */
class PlaybackNet {
    private var startRx: Long = readRx()
    private var lastRx: Long = startRx
    private var lastTx: Long = readTx()
    /**
     * Zero means no sample has been taken yet, so the first sample() only records a baseline and
     * leaves the rates unchanged.
     */
    private var lastWallMs: Long = 0L
    var downBps: Double = 0.0; private set
    var upBps: Double = 0.0; private set

    fun line(showRates: Boolean, showUsed: Boolean): String =
        format(downBps, upBps, usedMb(), showRates, showUsed)

    fun reset() {
        startRx = readRx(); lastRx = startRx; lastTx = readTx()
        lastWallMs = 0L; downBps = 0.0; upBps = 0.0
    }

    /** Sample live rates from the counter delta since the previous sample. */
    fun sample(wallMs: Long = SystemClock.elapsedRealtime()) {
        val rx = readRx()
        val tx = readTx()
        val prevMs = lastWallMs
        if (prevMs > 0L && rx >= 0 && lastRx >= 0) {
            // The interval is at least 1 ms. For example, 250000 bytes received over 500 ms give
            // downBps 500000. A counter that goes backwards yields a rate of 0, not a negative
            // one.
            val dt = (wallMs - prevMs).coerceAtLeast(1L) / 1000.0
            downBps = (rx - lastRx).coerceAtLeast(0) / dt
            upBps = if (tx >= 0 && lastTx >= 0) (tx - lastTx).coerceAtLeast(0) / dt else 0.0
        }
        lastRx = rx
        lastTx = tx
        lastWallMs = wallMs
    }

    fun usedBytes(): Long {
        val rx = readRx()
        // Counts from startRx, which reset() moves to the current total.
        return if (startRx < 0 || rx < 0) 0L else (rx - startRx).coerceAtLeast(0)
    }

    /**
     * Divides by 1048576, so the "MB" shown is a mebibyte.
     */
    fun usedMb(): Double = usedBytes() / 1048576.0

    companion object {
        private fun readRx(): Long = TrafficStats.getTotalRxBytes().let { if (it == TrafficStats.UNSUPPORTED.toLong()) -1L else it }
        private fun readTx(): Long = TrafficStats.getTotalTxBytes().let { if (it == TrafficStats.UNSUPPORTED.toLong()) -1L else it }

        /** Joins the rate and usage parts that are enabled into one line. */
        fun format(down: Double, up: Double, mb: Double, showRates: Boolean, showUsed: Boolean): String {
            val parts = ArrayList<String>(3)
            if (showRates) {
                parts += "↓ " + formatRate(down)
                parts += "↑ " + formatRate(up)
            }
            if (showUsed) {
                val safeMb = if (mb < 0) 0.0 else mb
                parts += String.format(Locale.US, "%.1f MB", safeMb)
            }
            // With both flags false the result is an empty string.
            return parts.joinToString("   ")
        }

        /** Formats a byte rate as bits per second in Mbps, Kbps or bps. */
        fun formatRate(bytesPerSec: Double): String {
            // Example: 150000 bytes/s is 1200000 bps and prints "1.2 Mbps", while 100 bytes/s
            // prints "800 bps". Locale.US keeps the decimal separator a dot.
            val bps = (if (bytesPerSec < 0) 0.0 else bytesPerSec) * 8.0
            return when {
                bps >= 1_000_000 -> String.format(Locale.US, "%.1f Mbps", bps / 1_000_000)
                bps >= 1_000 -> String.format(Locale.US, "%.0f Kbps", bps / 1_000)
                else -> String.format(Locale.US, "%.0f bps", bps)
            }
        }
    }
}
