package com.syvemex.app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.playback.MpegTsEdge
import com.syvemex.app.playback.PlaybackGrant
import com.syvemex.app.playback.WaitingRoom
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import java.io.File
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

// SKELETON (base-compiles): replaced by the real class.
class PlayerFragment : Fragment(R.layout.fragment_player) {
    val io = Executors.newCachedThreadPool()
    val grantIo = Executors.newSingleThreadExecutor()
    val main = Handler(Looper.getMainLooper())
    var grantId: String? = null
    var refreshEveryMs = 60_000L
    var vlc: MediaPlayer? = null
    var qualityId: String? = null
    var detectedStalls = 0
    var detectedStallMs = 0L
    var playingSinceMs = 0L
    var decodeRetries = 0
    val metricsInFlight = AtomicBoolean(false)
    val waitBeatInFlight = AtomicBoolean(false)
    var waitTicketId = ""
    var waitDeviceId = ""
    val waitingRoom = WaitingRoom()
    fun scheduleGrantRefresh(delayMs: Long) { TODO() }
    fun applyRenewedGrant(grant: PlaybackGrant) { TODO() }
    fun updatePlayTime() { TODO() }
    fun updateNetHud() { TODO() }
    fun syncPlayIcon() { TODO() }

    companion object {
        fun new(eventId: String, slug: String, title: String, ticketId: String, deviceId: String): PlayerFragment = TODO()
        @JvmStatic fun onAudioFocusChanged(focusChange: Int) { TODO() }
        @JvmStatic fun onLinkChangedNotify(f: PlayerFragment) { TODO() }
        @JvmStatic fun onHideChrome(f: PlayerFragment) { TODO() }
        @JvmStatic fun onSwapRequested(f: PlayerFragment) { TODO() }
        @JvmStatic fun reattachMedia(f: PlayerFragment, player: MediaPlayer) { TODO() }
        @JvmStatic fun restartRecording(f: PlayerFragment, player: MediaPlayer) { TODO() }
        @JvmStatic fun onPlayerEvent(f: PlayerFragment, player: MediaPlayer, view: View, event: MediaPlayer.Event) { TODO() }
        @JvmStatic fun onDiscoverBitrates(f: PlayerFragment, url: String) { TODO() }
        @JvmStatic fun onLeavePresence(f: PlayerFragment, deviceId: String) { TODO() }
        @JvmStatic fun showRecordStatus(f: PlayerFragment, text: String) { TODO() }
        @JvmStatic fun onFrameCaptured(f: PlayerFragment, uri: String?): Any = TODO()
        @JvmStatic fun addMediaOption(media: Media, option: String): Any = TODO()
        @JvmStatic fun onSpeedToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) { TODO() }
        @JvmStatic fun onUsedToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) { TODO() }
        @JvmStatic fun onCaptureToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) { TODO() }
        @JvmStatic fun onRecordToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) { TODO() }
        @JvmStatic fun onFullscreenClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onQualityButtonClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onRootTapped(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onPipClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onSettingsClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onCaptureClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onRecordClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onCloseClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onPlayClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onZoomClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onLockClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onLockFabClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onOptionClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onBrowseClicked(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onCapturePathRow(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onCapturePathPick(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onRecordPathRow(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onRecordPathPick(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onPicturesChosen(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onMoviesChosen(f: PlayerFragment, v: View) { TODO() }
        @JvmStatic fun onQualityChosen(f: PlayerFragment, bitrate: MpegTsEdge.Bitrate, v: View) { TODO() }
        @JvmStatic fun showPostReleaseState(f: PlayerFragment, text: String, extra: Any?) { TODO() }
        @JvmStatic fun showWaitingRoom(f: PlayerFragment, ticketId: String, deviceId: String) { TODO() }
        @JvmStatic fun showGrant(result: Serializable, f: PlayerFragment, root: View) { TODO() }
        @JvmStatic fun onBitratesLoaded(f: PlayerFragment, variants: List<*>) { TODO() }
        @JvmStatic fun onRetryBind(f: PlayerFragment, root: View) { TODO() }
        @JvmStatic fun loadPlayback(f: PlayerFragment, app: PumApp, eventId: String, root: View) { TODO() }
        @JvmStatic fun uploadRecord(context: Context, dir: File, raw: String, f: PlayerFragment) { TODO() }
    }
}
