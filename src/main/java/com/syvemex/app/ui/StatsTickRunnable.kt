/*
 * Runs every five seconds on the main handler. It refreshes the HUD and play icon, relaxes the
 * decoder retry count after sustained playback, and sends one live metrics line from the io
 * executor. metricsInFlight allows only one report at a time; ticks that find it set skip
 * reporting but still reschedule.
 */
package com.syvemex.app.ui

import android.os.SystemClock
import com.syvemex.app.PumApp
import com.syvemex.app.metrics.MetricsClient
import com.syvemex.app.p2p.LocalAddrs
import com.syvemex.app.playback.DecoderRecovery

class StatsTickRunnable(private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        // A null player or any non-playing state is reported as buffer.
        val st = if (fragment.vlc?.isPlaying == true) "play" else "buffer"
        val quality = fragment.qualityId
        val stalls = fragment.detectedStalls
        val stallMs = fragment.detectedStallMs
        // Captured before the UI updates below, e.g. "state=play quality=… live=true stalls=2
        // stallms=1400".
        val statsLine = "state=$st quality=$quality live=true stalls=$stalls stallms=$stallMs"
        fragment.updatePlayTime()
        fragment.updateNetHud()
        val now = SystemClock.elapsedRealtime()
        // A playingSinceMs of 0 means no start time is recorded, so the retry count is left
        // unchanged.
        if (fragment.vlc?.isPlaying == true && fragment.playingSinceMs > 0L) {
            fragment.decodeRetries = DecoderRecovery.attemptsAfterPlaying(
                fragment.decodeRetries,
                now - fragment.playingSinceMs,
            )
        }
        fragment.syncPlayIcon()
        val app = fragment.activity?.application as? PumApp
        val base = app?.session?.apiBase.orEmpty()
        val token = app?.session?.guest?.sessionToken.orEmpty()
        val eventId = fragment.arguments?.getString("event_id").orEmpty()
        // compareAndSet comes last, so the flag is claimed only when a report is actually queued.
        if (base.isNotBlank() && token.isNotBlank() &&
            app != null && fragment.metricsInFlight.compareAndSet(false, true)
        ) {
            fragment.io.execute {
                try {
                    MetricsClient().report(
                        base, token, eventId, statsLine, LocalAddrs.networkKind(app),
                    )
                } catch (_: Throwable) {
                    // Best-effort live metrics.
                } finally {
                    // Cleared in finally, so a failed report never blocks later ticks.
                    fragment.metricsInFlight.set(false)
                }
            }
        }
        // Reschedules on every run, whether or not a report was sent.
        fragment.main.postDelayed(this, 5_000L)
    }
}
