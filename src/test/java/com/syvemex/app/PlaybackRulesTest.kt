/*
 * Checks player rules that need no screen: quality discovery and play URLs on the edge, the
 * watchdog's stall timing, the decoder retry limit, and expiry on an empty 410 refresh reply. Each
 * rule is called directly with fixed tokens, timestamps and counts.
 */
package com.syvemex.app

import com.syvemex.app.playback.DecoderRecovery
import com.syvemex.app.playback.GrantExpiredException
import com.syvemex.app.playback.MpegTsEdge
import com.syvemex.app.playback.PlaybackClient
import com.syvemex.app.playback.StreamProgressSnapshot
import com.syvemex.app.playback.StreamProgressWatchdog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer

/** The rules the player rests on: quality ladder and edge probe, stall detection, decoder retry bound. */
class PlaybackRulesTest : AppTest() {
    @Test fun ladderIsProbedOnTheEdgeAndUrlsFollowIt() {
        // The grant exists on the test server, so discovery for g1 returns a ladder.
        server.grants["g1"] = StubServer.Grant().apply { id = "g1"; eventId = "ev-1001"; accountId = "a"; expiresAt = Long.MAX_VALUE }
        val found = MpegTsEdge.discover("g1")
        assertEquals(listOf("v1" to "720p", "v2" to "480p", "v3" to "360p"), found.map { it.id to it.label })
        // An unknown token yields an empty ladder, not an error.
        assertEquals(emptyList<MpegTsEdge.Bitrate>(), MpegTsEdge.discover("no-grant"))
        val host = MpegTsEdge.HOST
        assertEquals("$host/Channel-01/tracks-v1a1/mpegts?token=g1", MpegTsEdge.playUrlForQuality("g1", "v1", found))
        // An unknown quality with no ladder still builds a URL, here on track v2.
        assertEquals("$host/Channel-01/tracks-v2a1/mpegts?token=g1", MpegTsEdge.playUrlForQuality("g1", "v9", emptyList()))
        // The token is trimmed and the channel number comes from the given name.
        assertEquals("$host/Channel-02/mpegts?token=g1", MpegTsEdge.playUrl(" g1 ", null, "Sports-Channel-02"))
        // A path-like stream name falls back to STREAM.
        assertEquals(MpegTsEdge.STREAM, MpegTsEdge.sanitizeStream("../admin"))
        // A token that is blank after trimming is rejected.
        assertThrows(IllegalArgumentException::class.java) { MpegTsEdge.playUrl(" ") }
    }

    @Test fun watchdogFlagsAStallOnlyAfterStallMsWithoutProgressWhenAllowed() {
        // Stall threshold 12_000 ms; observing at 1_000 sets the baseline that the later times
        // count from.
        val w = StreamProgressWatchdog(12_000)
        val still = StreamProgressSnapshot(188, 188, 1, 1)
        assertTrue(w.isRecent(0, 1))
        assertFalse(w.observe(1_000, still, true))
        // At 12_999 only 11_999 ms have passed without progress.
        assertFalse(w.observe(12_999, still, true))
        // At 13_000 the full 12_000 ms is reached, but the third argument forbids flagging.
        assertFalse(w.observe(13_000, still, false))
        assertTrue(w.observe(13_000, still, true))
        // 13_000 minus the 1_000 baseline gives 12_000.
        assertEquals(12_000, w.stalledFor(13_000))
        // Any change in displayed pictures counts as progress and clears the stall.
        assertFalse(w.observe(14_000, still.copy(displayedPictures = 2), true))
        assertFalse(w.isRecent(30_000, 5_000))
    }

    @Test fun decoderIsRecreatedAtMostThreeTimesUntilEightSecondsOfPlay() {
        // Attempts 0, 1 and 2 may retry; attempt 3 may not.
        assertEquals(listOf(true, true, true, false), (0..3).map { DecoderRecovery.INSTANCE.shouldRetry(it) })
        // After 3 attempts, 7_999 ms of play keeps the count; 8_000 ms resets it to 0.
        assertEquals(3, DecoderRecovery.attemptsAfterPlaying(3, 7_999))
        assertEquals(0, DecoderRecovery.attemptsAfterPlaying(3, 8_000))
    }

    @Test fun aGrantRefusedWithAnEmptyBodyIsStillExpired() {
        // The request body is read first, then 410 is sent with length -1, which in the JDK HTTP
        // server means no body.
        val bare = bareServer { it.requestBody.readAllBytes(); it.sendResponseHeaders(410, -1) }
        try {
            assertThrows(GrantExpiredException::class.java) { PlaybackClient().refresh(bare.base(), "token", "g1") }
        } finally {
            // stop(0) closes the server at once, even when the assertion fails.
            bare.stop(0)
        }
    }
}
