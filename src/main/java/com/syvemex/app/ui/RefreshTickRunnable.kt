/*
 * Renews the player's playback grant on grantIo and schedules the next renewal through the
 * fragment. A successful refresh sets the interval from the server's refreshSeconds. An expired
 * grant triggers a new grant request that carries an integrity payload. Any other failure, or a
 * blank API base or token, retries after five seconds. Results are applied only while the fragment
 * is still added and its grantId still equals the id captured at the start of this tick.
 */
package com.syvemex.app.ui

import com.syvemex.app.PumApp
import com.syvemex.app.playback.GrantExpiredException
import com.syvemex.app.playback.PlaybackClient
import com.syvemex.app.security.Integrity
import kotlin.ranges.coerceAtLeast

class RefreshTickRunnable(private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        // With no grant, nothing is rescheduled, so renewal stops here.
        val id = fragment.grantId ?: return
        val app = fragment.activity?.application as? PumApp ?: return
        val base = app.session.apiBase
        val token = app.session.guest?.sessionToken.orEmpty()
        val eventId = fragment.arguments?.getString("event_id").orEmpty()
        if (base.isNotBlank() && token.isNotBlank()) {
            fragment.grantIo.execute {
                val result = runCatching {
                    PlaybackClient().refresh(base, token, id)
                }
                // If the fragment was detached during the call, the result is dropped and nothing
                // is rescheduled.
                if (!fragment.isAdded) return@execute
                val renewed = result.getOrNull()
                if (renewed != null) {
                    fragment.main.post {
                        // Results for a grant that has since been replaced are ignored.
                        if (fragment.isAdded && fragment.grantId == id) {
                            // Ten-second floor: refreshSeconds 3 gives 3000 ms, which is raised to
                            // 10000; 60 gives 60000.
                            fragment.refreshEveryMs = (renewed.refreshSeconds * 1000L).coerceAtLeast(10_000L)
                            fragment.scheduleGrantRefresh(fragment.refreshEveryMs)
                        }
                    }
                } else if (result.exceptionOrNull() is GrantExpiredException && eventId.isNotBlank()) {
                    val reissued = runCatching {
                        // Still on the grantIo thread, so the payload and the grant call do not
                        // block the main thread.
                        val tokenPayload = Integrity.payload(app)
                        PlaybackClient().grant(base, token, eventId, tokenPayload)
                    }
                    fragment.main.post {
                        if (fragment.isAdded && fragment.grantId == id) {
                            reissued.onSuccess { fragment.applyRenewedGrant(it) }
                            // If the reissue fails, a five-second retry is scheduled under the
                            // same grant id.
                            if (reissued.isFailure) fragment.scheduleGrantRefresh(5_000L)
                        }
                    }
                } else {
                    fragment.main.post {
                        if (fragment.isAdded && fragment.grantId == id) {
                            fragment.scheduleGrantRefresh(5_000L)
                        }
                    }
                }
            }
        } else {
            // Runs on the caller's thread, so the retry is scheduled directly instead of being
            // posted.
            fragment.scheduleGrantRefresh(5_000L)
        }
    }
}
