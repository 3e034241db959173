/*
 * Opens the player as a user does and checks playback, the grant lifecycle, quality, HUD switches,
 * capture and record folders, screen controls, closing, reconnection, stall recovery and decoder
 * retries against the test server. open joins the watch gate for one slug and waits for five
 * decoded pictures, the baseline each test starts from. Timed behaviour is reached through
 * advance, and server grants, tickets and metrics are read or changed directly.
 */
package com.syvemex.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.syvemex.app.playback.GrantExpiredException
import com.syvemex.app.playback.PlaybackClient
import com.syvemex.app.playback.PlayerHudPrefs
import com.syvemex.app.ui.PlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.videolan.libvlc.MediaPlayer

/** The player, opened as a user opens it: deep link -> ad break (skipped) -> watch gate -> player. */
class PlayerTest : AppTest() {
    /**
     * Looked up on every read, so after a reopen it gives the current fragment; the cast fails
     * once the fragment is removed.
     */
    private val p get() = activity.supportFragmentManager.findFragmentByTag("player") as PlayerFragment
    private val session get() = (activity.application as PumApp).session
    /**
     * Decoded video frames from the engine's stats, or 0 when player, media or stats are absent.
     */
    private fun pictures() = p.vlc?.media?.stats?.decodedVideo ?: 0
    /**
     * The latest toast's text, or empty when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString().orEmpty()
    private fun hudPrefs() = PlayerHudPrefs.INSTANCE
    private val slug = "northbridge-fc-vs-harbour-city"

    /**
     * Requires visible pictures as well as the overlay, so tests start from actual playback.
     */
    private fun open() {
        joinGate(slug)
        waitFor("pictures") { visible(R.id.playerOverlay) && pictures() >= 5 }
    }

    @Test fun grantedStreamPlaysThroughTheEngineAndIsReported() {
        open()
        // The granted stream belongs to ev-1001.
        assertEquals("ev-1001", server.grants.getValue(p.grantId!!).eventId)
        assertTrue(p.vlc!!.isPlaying && !visible(R.id.playerStatus))
        waitFor("a second clip, read on") { pictures() > 25 }
        // One report is sent when the grant is issued; advancing then triggers a further report
        // carrying play state and quality v2.
        waitFor("report at grant time") { server.metrics.size == 1 }
        advance(5)
        waitFor("report while playing") { server.metrics.any { it["event_id"] == slug && "state=play quality=v2" in it["stats"].toString() } }
        assertTrue(find<TextView>(R.id.playerNetHud).text.contains("MB"))
    }

    @Test fun grantIsRefreshedAndOnceExpiredReissued() {
        open()
        val first = p.grantId!!
        val expires = server.grants.getValue(first).expiresAt
        // 31 seconds reach the refresh, which pushes the grant's expiry later.
        advance(31)
        waitFor("refresh") { server.grants.getValue(first).expiresAt > expires }
        // The refresh task has posted the next refresh before the clock moves on.
        p.grantIo.submit {}.get()
        idle()
        // With expiry at 0 the server refuses further refreshes, shown by the direct call below.
        server.grants.getValue(first).expiresAt = 0
        assertThrows(GrantExpiredException::class.java) {
            PlaybackClient().refresh(session.apiBase, session.guest!!.sessionToken, first)
        }
        // The next refresh fails as expired, so the player asks for a new grant and plays on it.
        advance(31)
        waitFor("reissued grant plays") { p.grantId != first && pictures() >= 5 }
        assertFalse(server.grants.getValue(p.grantId!!).revoked)
    }

    @Test fun qualitySheetSwitchesTheStream() {
        open()
        // The sheet lists the ladder in order: 720p, 480p, 360p.
        click(R.id.playerQuality)
        val rows = find<ViewGroup>(R.id.playerQualityRow)
        assertTrue(visible(R.id.playerQualitySheet))
        assertEquals(listOf("720p", "480p", "360p"), (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
        // The first row selects v1, closes the sheet and relabels the button.
        rows.getChildAt(0).performClick()
        assertEquals("v1", p.qualityId)
        assertFalse(visible(R.id.playerQualitySheet))
        assertEquals("720p", find<TextView>(R.id.playerQuality).text.toString())
        waitFor("720p plays") { pictures() >= 5 }
    }

    @Test fun hudSwitchesShapeTheNetLineAndButtons() {
        open()
        click(R.id.playerSettings)
        assertTrue(visible(R.id.playerSettingsSheet))
        // Each click turns one switch off: speed removes the arrow line but keeps the MB figure.
        click(R.id.playerHudSpeed)
        val hud = find<TextView>(R.id.playerNetHud)
        assertTrue(!hud.text.contains("↓") && hud.text.contains("MB"))
        // With used also off, the net line is hidden altogether.
        click(R.id.playerHudUsed)
        assertFalse(hud.isShown)
        click(R.id.playerHudCapture)
        click(R.id.playerHudRecord)
        assertFalse(visible(R.id.playerCapture) || visible(R.id.playerRecord))
        val prefs = hudPrefs()
        // All four switches are stored off in the prefs, not only on screen.
        assertFalse(prefs.showSpeed(activity) || prefs.showUsed(activity) || prefs.showCapture(activity) || prefs.showRecord(activity))
    }

    @Test fun captureAndRecordGoToThePickedFolders() {
        open()
        click(R.id.playerCapturePathPick)
        assertTrue(visible(R.id.playerPathSheet) && shows("Screenshot folder"))
        // Downloads shows as a path under the Downloads folder.
        click(R.id.playerPathOptDownloads)
        assertEquals("Downloads/Arena Replay", find<TextView>(R.id.playerCapturePath).text.toString())
        click(R.id.playerRecordPathRow)
        click(R.id.playerPathOptMovies)
        // The Movies choice is stored as the tree "media:movies".
        assertEquals("media:movies", hudPrefs().recordTree(activity))
        click(R.id.playerRecordPathPick)
        // Browse asks the system for a document tree; the returned URI is stored unchanged.
        click(R.id.playerPathOptBrowse)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
        val tree = "content://com.android.externalstorage.documents/tree/primary%3AClips"
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(tree)))
        assertEquals(tree, hudPrefs().recordTree(activity))

        // The stand-in draws no frame on its SurfaceView, so there is nothing to copy.
        click(R.id.playerCapture)
        // No frame is drawn, so the capture reports failure.
        waitFor("capture result") { toast() == "Screenshot failed" }
        click(R.id.playerRecord)
        assertEquals("Recording started", toast())
        val dir = com.syvemex.app.playback.PlayerSnap.INSTANCE.recordDir(activity)
        // Recording writes more than 20_000 bytes into the record folder before it is stopped.
        waitFor("recorded bytes") { (dir.listFiles()?.sumOf { it.length() } ?: 0) > 20_000 }
        click(R.id.playerRecord)
        waitFor("published") { toast().startsWith("Recording saved") }
    }

    @Test fun lockZoomFullscreenPipVolumeAndBrightness() {
        open()
        click(R.id.playerLock)
        // Lock hides the chrome and shows only the unlock button.
        assertTrue(!visible(R.id.playerChrome) && visible(R.id.playerLockFab))
        // A tap on the player while locked does not bring the chrome back.
        click(R.id.playerRoot)
        assertFalse(visible(R.id.playerChrome))
        click(R.id.playerLockFab)
        assertTrue(visible(R.id.playerChrome) && !visible(R.id.playerLockFab))
        click(R.id.playerZoom)
        // Zoom switches scaling to fit the screen and says "Fill".
        assertEquals(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN, p.vlc!!.videoScale)
        assertEquals("Fill", toast())
        // Fullscreen toggles between sensor landscape and unspecified orientation.
        click(R.id.fullscreenButton)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        click(R.id.fullscreenButton)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        find<SeekBar>(R.id.playerVolume).progress = 40
        val audio = activity.getSystemService(AudioManager::class.java)
        // The slider is a percentage of the max music volume, with integer division: a max of 15
        // gives 15 * 40 / 100 = 6.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        find<SeekBar>(R.id.playerBright).progress = 30
        // Brightness progress 30 maps to 0.3 window brightness.
        assertEquals(0.3f, activity.window.attributes.screenBrightness, 0.001f)
        click(R.id.pipButton)
        // Entering picture-in-picture hides the chrome.
        assertTrue(activity.isInPictureInPictureMode)
        assertFalse(visible(R.id.playerChrome))
    }

    @Test fun closeRevokesTheGrantLeavesTheRoomAndHidesTheOverlay() {
        open()
        val grant = p.grantId!!
        // The single ticket is this device's place in the room.
        val ticket = server.tickets.values.single()
        val lease = ticket.leaseUntil
        // Advances a second per check until the wait beat renews the lease.
        waitFor("wait beat renews the lease") { advance(1); ticket.leaseUntil > lease }
        click(R.id.playerClose)
        // Close revokes the grant and removes the ticket on the server.
        waitFor("revoked, left") { server.grants.getValue(grant).revoked && server.tickets.isEmpty() }
        // A revoked grant can no longer be refreshed.
        assertThrows(GrantExpiredException::class.java) { PlaybackClient().refresh(session.apiBase, session.guest!!.sessionToken, grant) }
        assertFalse(visible(R.id.playerOverlay))
        assertNull(activity.supportFragmentManager.findFragmentByTag("player"))
    }

    @Test fun aNewLinkReopensTheStream() {
        open()
        val media = p.vlc!!.media
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Every registered network callback hears the loss, then the return two seconds later.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        advance(2)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        // A new media object means the stream was reopened, not resumed.
        waitFor("reopened on the new link") { p.vlc!!.media !== media && pictures() >= 5 }
    }

    @Test fun aStalledStreamIsDetectedAndReopened() {
        open()
        // The engine is paused directly, not through the player's controls.
        p.vlc!!.pause() // the engine stops making progress (no user pause)
        // 25 seconds exceed the 12_000 ms stall threshold.
        advance(25)
        // Exactly one stall is counted before playback resumes.
        waitFor("reopened") { p.detectedStalls == 1 && p.vlc!!.isPlaying }
        assertTrue(p.detectedStallMs >= 12_000)
    }

    @Test fun decoderErrorsAreRetriedThreeTimesThenGivenUp() {
        open()
        server.grants.getValue(p.grantId!!).revoked = true // the edge refuses the stream from now on
        // The player gives up by releasing the engine, leaving vlc null.
        waitFor("given up") { p.vlc == null }
        // Exactly 3 retries are made before giving up.
        assertEquals(3, p.decodeRetries)
        assertTrue(shows("Could not decode the stream"))
    }
}
