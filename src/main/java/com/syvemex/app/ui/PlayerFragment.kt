/*
 * Plays one event's live stream in the activity's player overlay through LibVLC. On open it starts
 * a waiting-room beat and asks, on the `io` pool, for a playback grant. A successful grant starts
 * the player, a refresh timer, a stats tick and bitrate discovery, which fills the quality sheet.
 * Most callbacks live in the companion as static methods that take the fragment, with all view and
 * player work on `main`. A player-identity check lets late events from a replaced `MediaPlayer`
 * drop out. `onDestroyView` undoes all of it in order: timers, audio focus, fullscreen, player,
 * recording publish, grant revoke, presence leave, then both executors.
 */
package com.syvemex.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.syvemex.app.MainActivity
import com.syvemex.app.PumApp
import com.syvemex.app.R
import com.syvemex.app.content.DeferredUiTask
import com.syvemex.app.databinding.FragmentPlayerBinding
import com.syvemex.app.playback.DecoderRecovery
import com.syvemex.app.playback.DirectPlay
import com.syvemex.app.playback.LinkWatcher
import com.syvemex.app.playback.MpegTsEdge
import com.syvemex.app.playback.PlaybackAdapt
import com.syvemex.app.playback.PlaybackClient
import com.syvemex.app.playback.PlaybackGrant
import com.syvemex.app.playback.PlaybackNet
import com.syvemex.app.playback.PlayerHudPrefs
import com.syvemex.app.playback.PlayerSnap
import com.syvemex.app.playback.StreamProgressSnapshot
import com.syvemex.app.playback.StreamProgressWatchdog
import com.syvemex.app.playback.WaitingRoom
import com.syvemex.app.security.Integrity
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import java.io.File
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The live player in MainActivity's playerOverlay: gets a playback grant (and keeps it fresh), plays
 * the edge's MPEG-TS for the chosen quality through LibVLC, watches for stalls and decoder errors,
 * runs the HUD, capture and record, and beats the waiting room until it is closed (grant revoked,
 * room left, overlay hidden).
 */
class PlayerFragment : Fragment(R.layout.fragment_player) {
    /**
     * A cached pool, so grant loads, bitrate probes, presence leave and recording publish can run
     * side by side.
     */
    val io = Executors.newCachedThreadPool()
    /**
     * Only the revoke in `onDestroyView` is sent here. `shutdown` lets that queued revoke still
     * run after the view is gone.
     */
    val grantIo = Executors.newSingleThreadExecutor()
    val main = Handler(Looper.getMainLooper())
    /**
     * Stays null until a grant is applied. While it is null, `reattachMedia` plays nothing and the
     * play button cannot create a player.
     */
    var grantId: String? = null
    /**
     * Replaced by each grant's `refreshSeconds`, with a floor of 10 s.
     */
    var refreshEveryMs = 60_000L
    var vlc: MediaPlayer? = null
    var qualityId: String? = MpegTsEdge.DEFAULT_ID
    var detectedStalls = 0
    var detectedStallMs = 0L
    /**
     * Zero means not playing, and the time label is then left blank.
     */
    var playingSinceMs = 0L
    /**
     * Counts decoder retries for `DecoderRecovery.shouldRetry`. The play button resets it when it
     * starts a new player.
     */
    var decodeRetries = 0
    val metricsInFlight = AtomicBoolean(false)
    val waitBeatInFlight = AtomicBoolean(false)
    var waitTicketId = ""
    var waitDeviceId = ""
    val waitingRoom = WaitingRoom()

    private var binding: FragmentPlayerBinding? = null
    private var libVlc: LibVLC? = null
    private var adapt: PlaybackAdapt? = null
    private var variants: List<MpegTsEdge.Bitrate> = emptyList()
    /**
     * Turned off by `onSwapRequested` and not turned back on in this class, so later media also
     * decode without it.
     */
    private var hwDecode = true
    /** Paused on purpose (play button or audio focus), so a still stream is no stall. */
    private var held = false
    private var recording = false
    private var locked = false
    /**
     * `onDestroyView` toggles it back so that orientation and system bars are restored when the
     * player closes.
     */
    private var fullscreen = false
    /**
     * One index into both `ZOOMS` and `ZOOM_LABELS`.
     */
    private var zoom = 0
    /**
     * Tells `setPath` whether the path sheet sets the record folder or the capture folder.
     */
    private var pickingRecord = false
    /**
     * Start of the current media. Stall detection stays off until `WARMUP_MS` has passed since
     * this time.
     */
    private var mediaStartMs = 0L
    private val net = PlaybackNet()
    private val watchdog = StreamProgressWatchdog(PlaybackAdapt.STALL_MS)
    private var linkWatcher: LinkWatcher? = null
    private val focus = PlayerAudioFocusListener()
    private val refreshTick = RefreshTickRunnable(this)
    private val statsTick = StatsTickRunnable(this)
    private val waitBeat = WaitBeatRunnable(this)
    private val hideChrome = PlayerTaskRunnable(this, 1)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentPlayerBinding.bind(view).also { binding = it }
        val ctx = requireContext()
        val args = requireArguments()
        // The static `current` is set so the audio-focus listener can find this fragment.
        current = this
        // When the title argument is blank, the slug is shown instead.
        b.playerTitle.text = args.getString(ARG_TITLE).orEmpty().ifBlank { args.getString(ARG_SLUG) }
        // The index is the PlayerClickAction code; movies is its default case.
        listOf(
            b.fullscreenButton, b.playerQuality, b.playerRoot, b.pipButton, b.playerSettings, b.playerCapture,
            b.playerRecord, b.playerClose, b.playerPlay, b.playerZoom, b.playerLock, b.playerLockFab,
            b.playerPathOptDownloads, b.playerPathOptBrowse, b.playerCapturePathRow, b.playerCapturePathPick,
            b.playerRecordPathRow, b.playerRecordPathPick, b.playerPathOptPictures, b.playerPathOptMovies,
        ).forEachIndexed { code, v -> v.setOnClickListener(PlayerClickAction(this, code)) }
        val hud = PlayerHudPrefs.INSTANCE
        b.playerHudSpeed.isChecked = hud.showSpeed(ctx)
        b.playerHudUsed.isChecked = hud.showUsed(ctx)
        b.playerHudCapture.isChecked = hud.showCapture(ctx)
        b.playerHudRecord.isChecked = hud.showRecord(ctx)
        // The capture and record buttons follow their saved HUD switches from the start.
        b.playerCapture.isVisible = b.playerHudCapture.isChecked
        b.playerRecord.isVisible = b.playerHudRecord.isChecked
        listOf(b.playerHudSpeed, b.playerHudUsed, b.playerHudCapture, b.playerHudRecord)
            .forEachIndexed { code, s -> s.setOnCheckedChangeListener(PlayerCheckedAction(ctx, this, code)) }
        showPaths(ctx)
        showQualities()
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The floor of 1 keeps the percentage maths from dividing by zero.
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        // For example, volume 7 of 15 gives 7*100/15 = 46. The listener is attached afterwards, so
        // this first assignment is not written back.
        b.playerVolume.progress = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume
        // Integer division can lose a step: 46 of 100 on a 15-step stream gives 46*15/100 = 6, not
        // 7.
        onSeek(b.playerVolume) { audio.setStreamVolume(AudioManager.STREAM_MUSIC, it * maxVolume / 100, 0) }
        val window = requireActivity().window
        // A `screenBrightness` below zero means the window follows the system brightness. It
        // becomes a negative percentage here, and the bar then starts at 50.
        b.playerBright.progress = (window.attributes.screenBrightness * 100).toInt().takeIf { it >= 0 } ?: 50
        // The floor of 1 keeps the lowest bar position at 0.01 brightness instead of 0.
        onSeek(b.playerBright) { p -> window.attributes = window.attributes.apply { screenBrightness = p.coerceAtLeast(1) / 100f } }
        audio.requestAudioFocus(focus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // The watcher's callback is posted onto `main`, so the work it starts touches the views on
        // the UI thread.
        linkWatcher = LinkWatcher(ctx) { _, _ -> main.post(PlayerTaskRunnable(this, 0)) }.also { it.start() }
        (activity as? MainActivity)?.setPlayerOverlayVisible(true)
        showStatus(getString(R.string.player_requesting))
        // The controls hide themselves after `CHROME_MS` unless a tap toggles them first.
        main.postDelayed(hideChrome, CHROME_MS)
        main.post(MultiFragmentViewRunnable(this, args.getString(ARG_TICKET).orEmpty(), args.getString(ARG_DEVICE).orEmpty(), 6))
        // The grant request runs off the main thread and uses the event id argument, or an empty
        // string when it is missing.
        io.execute(DeferredUiTask(this, requireActivity().application, args.getString(ARG_EVENT).orEmpty(), view, 3))
    }

    override fun onDestroyView() {
        // Timers go first so that no refresh, stats or beat tick runs against a torn-down view.
        main.removeCallbacksAndMessages(null)
        current = null
        linkWatcher?.stop()
        val ctx = requireContext()
        (ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(focus)
        if (fullscreen) onFullscreenClicked(this, requireView())
        // Released before the recording publish is queued, which ends the player's output file
        // first.
        vlc?.release()
        vlc = null
        if (recording) io.execute(DeferredUiTask(ctx.applicationContext, PlayerSnap.INSTANCE.recordDir(ctx), PlayerHudPrefs.INSTANCE.recordTree(ctx), this))
        val session = (requireActivity().application as PumApp).session
        // The revoke captures the session now, so it no longer depends on this fragment once
        // queued.
        grantId?.let { id -> grantIo.execute { PlaybackClient().revoke(session.apiBase, session.guest?.sessionToken.orEmpty(), id) } }
        grantId = null
        if (waitDeviceId.isNotBlank()) io.execute(PlayerStringRunnable(this, waitDeviceId, 1))
        // `shutdown` refuses new tasks but finishes the revoke, leave and publish tasks queued
        // just above.
        grantIo.shutdown()
        io.shutdown()
        (activity as? MainActivity)?.setPlayerOverlayVisible(false)
        // Cleared last: the methods above still read `binding` through `toggleSheet`, `showStatus`
        // and similar calls.
        binding = null
        super.onDestroyView()
    }

    @Deprecated("Fragment 1.2 has no activity-result API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val tree = data?.data
        if (requestCode != REQ_TREE || resultCode != Activity.RESULT_OK || tree == null) return
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // A persistable grant keeps the chosen folder writable after the app restarts. Only after
        // it succeeds is the tree URI saved as the path.
        runCatching { requireContext().contentResolver.takePersistableUriPermission(tree, flags) }
            .onSuccess { setPath(tree.toString()) }.onFailure { say(R.string.player_grant_failed) }
    }

    fun scheduleGrantRefresh(delayMs: Long) {
        // The pending tick is removed first, so only one refresh is ever scheduled.
        main.removeCallbacks(refreshTick)
        main.postDelayed(refreshTick, delayMs)
    }

    /** Takes a (new) grant: its refresh cadence, and the stream on its token. */
    fun applyRenewedGrant(grant: PlaybackGrant) {
        grantId = grant.grantId
        // For example, a grant with `refreshSeconds` 3 gives 3000 ms, which is raised to 10000.
        refreshEveryMs = (grant.refreshSeconds * 1000L).coerceAtLeast(10_000L)
        scheduleGrantRefresh(refreshEveryMs)
        // `FLAG_SECURE` keeps the window out of screenshots and screen recordings. It is only
        // added in this file.
        if (grant.uncapturable) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        startPlayer()
    }

    /** Play time, and the stall watchdog over the media's progress counters. */
    fun updatePlayTime() {
        val b = binding ?: return
        val now = SystemClock.elapsedRealtime()
        // For example, 3725 s since `Playing` formats as "1:02:05".
        b.playerTime.text = if (playingSinceMs > 0L) DateUtils.formatElapsedTime((now - playingSinceMs) / 1000) else ""
        val player = vlc ?: return
        val stats = player.media?.stats ?: return
        val snapshot = StreamProgressSnapshot(stats.readBytes.toLong(), stats.demuxReadBytes.toLong(), stats.decodedVideo.toLong(), stats.displayedPictures.toLong())
        // The watchdog is armed only when the stream is not held and past warm-up. A pause or a
        // fresh start is therefore never counted as a stall.
        if (watchdog.observe(now, snapshot, !held && now - mediaStartMs >= PlaybackAdapt.WARMUP_MS)) {
            detectedStalls++
            detectedStallMs += watchdog.stalledFor(now)
            main.post(PlayerMediaRunnable(this, player, 0))
        }
    }

    fun updateNetHud() {
        val b = binding ?: return
        val hud = PlayerHudPrefs.INSTANCE
        // A new sample is taken before each line, so the speed covers the span since the last
        // call.
        net.sample()
        val line = net.line(hud.showSpeed(b.root.context), hud.showUsed(b.root.context))
        b.playerNetHud.text = line
        // With both HUD switches off the line is empty and the view is hidden.
        b.playerNetHud.isVisible = line.isNotEmpty()
    }

    fun syncPlayIcon() {
        binding?.playerPlay?.setImageResource(
            if (vlc?.isPlaying == true) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
        )
    }

    private fun startPlayer() {
        val b = binding ?: return
        // An existing player is reused. A new one is created only at first start, after a release,
        // or after a decoder swap.
        val player = vlc ?: MediaPlayer(lib()).also { p ->
            vlc = p
            p.attachViews(b.vlcView, null, false, false)
            p.setEventListener(PlayerEventListener(this, p, b.playerStatus))
            // The current zoom is applied at creation, so a recreated player keeps the chosen
            // scale.
            p.videoScale = ZOOMS[zoom]
        }
        reattachMedia(this, player)
    }

    /**
     * Cached until a network change clears it. The next call then rebuilds the tuning for the new
     * link.
     */
    private fun adapt(): PlaybackAdapt = adapt ?: PlaybackAdapt.from(requireContext()).also { adapt = it }

    /**
     * Created once per fragment, so its options come from whichever network was current at the
     * first start.
     */
    private fun lib(): LibVLC = libVlc ?: LibVLC(
        requireContext(), if (DirectPlay.ENABLED) DirectPlay.INSTANCE.libOptions() else adapt().libOptions(),
    ).also { libVlc = it }

    private fun showStatus(text: String?) {
        val status = binding?.playerStatus ?: return
        status.text = text
        // Passing null hides the status line instead of showing empty text.
        status.isVisible = text != null
    }

    private fun say(text: Int) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    private fun showQualities() {
        val b = binding ?: return
        b.playerQuality.text = MpegTsEdge.pick(variants, qualityId.orEmpty()).label
        b.playerQualityRow.removeAllViews()
        for (rate in MpegTsEdge.choices(variants)) {
            b.playerQualityRow.addView(TextView(b.root.context).apply {
                text = rate.label
                setPadding(32, 16, 32, 16)
                // Only the selected quality is white. When `qualityId` matches no rate, none is
                // highlighted.
                setTextColor(if (rate.id == qualityId) Color.WHITE else Color.GRAY)
                // `setPadding` values here are pixels, not density-scaled.
                setOnClickListener(LeagueClickListener(this@PlayerFragment, 4, rate))
            })
        }
    }

    private fun showPaths(ctx: Context) {
        val b = binding ?: return
        val hud = PlayerHudPrefs.INSTANCE
        b.playerCapturePath.text = PlayerSnap.INSTANCE.folderLabel(ctx, hud.captureTree(ctx), getString(R.string.player_path_capture_default))
        b.playerRecordPath.text = PlayerSnap.INSTANCE.folderLabel(ctx, hud.recordTree(ctx), getString(R.string.player_path_record_default))
    }

    private fun openPathSheet(record: Boolean) {
        val b = binding ?: return
        pickingRecord = record
        b.playerPathSheetTitle.text = getString(if (record) R.string.player_record_path else R.string.player_capture_path)
        // The path sheet replaces the settings sheet instead of stacking on it.
        b.playerSettingsSheet.isVisible = false
        b.playerPathSheet.isVisible = true
    }

    private fun setPath(dest: String) {
        val ctx = context ?: return
        if (pickingRecord) PlayerHudPrefs.INSTANCE.setRecordTree(ctx, dest) else PlayerHudPrefs.INSTANCE.setCaptureTree(ctx, dest)
        binding?.playerPathSheet?.isVisible = false
        showPaths(ctx)
    }

    /** Shows one of the three sheets (or hides it when it was open), hiding the others. */
    private fun toggleSheet(sheet: View?) {
        val b = binding ?: return
        // Read before every sheet is hidden: a visible sheet gives false, so tapping its button
        // closes it. A null sheet just hides all three.
        val show = sheet?.isVisible == false
        for (s in listOf(b.playerQualitySheet, b.playerSettingsSheet, b.playerPathSheet)) s.isVisible = false
        sheet?.isVisible = show
    }

    private fun onSeek(bar: SeekBar, apply: (Int) -> Unit) = bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        // Called for programmatic changes as well, which is why the initial progress is set before
        // this listener is attached.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = apply(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })

    companion object {
        private const val ARG_EVENT = "event_id"
        private const val ARG_SLUG = "slug"
        private const val ARG_TITLE = "title"
        private const val ARG_TICKET = "ticket_id"
        private const val ARG_DEVICE = "device_id"
        private const val REQ_TREE = 7301
        private const val CHROME_MS = 4_000L
        // Cycled by `onZoomClicked`. `ZOOM_LABELS` names them at the same positions.
        private val ZOOMS = listOf(
            MediaPlayer.ScaleType.SURFACE_BEST_FIT, MediaPlayer.ScaleType.SURFACE_FIT_SCREEN, MediaPlayer.ScaleType.SURFACE_FILL,
        )
        private val ZOOM_LABELS = listOf(R.string.player_fit, R.string.player_fill, R.string.player_stretch)

        /** The open player, for the audio-focus listener, which holds none. */
        private var current: PlayerFragment? = null

        fun new(eventId: String, slug: String, title: String, ticketId: String, deviceId: String): PlayerFragment =
            PlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EVENT, eventId)
                    putString(ARG_SLUG, slug)
                    putString(ARG_TITLE, title)
                    putString(ARG_TICKET, ticketId)
                    putString(ARG_DEVICE, deviceId)
                }
            }

        @JvmStatic fun onAudioFocusChanged(focusChange: Int) {
            val f = current ?: return
            val player = f.vlc ?: return
            when (focusChange) {
                // `held` is shared with the play button, so regaining focus also resumes a stream
                // the user paused.
                AudioManager.AUDIOFOCUS_GAIN -> if (f.held) { f.held = false; player.play() }
                // Other focus changes, such as a transient loss that allows ducking, leave
                // playback as it is.
                AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (player.isPlaying) { f.held = true; player.pause() }
            }
            f.syncPlayIcon()
        }

        /** The device moved to another network: new tuning, new meter, stream reopened on the new link. */
        @JvmStatic fun onLinkChangedNotify(f: PlayerFragment) {
            if (f.binding == null) return
            // The old tuning and meter belong to the previous network. Both are reset before the
            // media is reopened with fresh options.
            f.adapt = null
            f.net.reset()
            f.vlc?.let { reattachMedia(f, it) }
        }

        @JvmStatic fun onHideChrome(f: PlayerFragment) {
            f.binding?.playerChrome?.isVisible = false
        }

        /** Decoder recovery: a new player, decoding without hardware direct rendering. */
        @JvmStatic fun onSwapRequested(f: PlayerFragment) {
            if (f.binding == null) return
            f.vlc?.release()
            f.vlc = null
            // With `vlc` null, `startPlayer` builds a new `MediaPlayer`. This flag makes the new
            // media decode without hardware direct rendering.
            f.hwDecode = false
            f.startPlayer()
        }

        /** Plays the stream for the current grant and quality on [player], as a new media. */
        @JvmStatic fun reattachMedia(f: PlayerFragment, player: MediaPlayer) {
            val id = f.grantId ?: return
            // A player that has since been replaced is ignored, so a late callback cannot restart
            // a released player.
            if (player !== f.vlc) return
            // The edge URL depends on the grant, the chosen quality, and the discovered variants.
            val url = if (DirectPlay.ENABLED) DirectPlay.URL else MpegTsEdge.playUrlForQuality(id, f.qualityId ?: MpegTsEdge.DEFAULT_ID, f.variants)
            val media = Media(f.lib(), Uri.parse(url))
            val add = FragmentResultMapper(2, media)
            if (DirectPlay.ENABLED) DirectPlay.INSTANCE.applyMediaOptions(add, f.hwDecode) else f.adapt().applyMediaOptions({ add.invoke(it) }, f.hwDecode)
            player.media = media
            player.play()
            // A fresh media is not a user pause. Clearing `held` lets the watchdog arm again after
            // warm-up.
            f.held = false
            f.mediaStartMs = SystemClock.elapsedRealtime()
            // The watchdog restarts from the media start, so progress counters from the old media
            // cannot count as a stall.
            f.watchdog.reset(f.mediaStartMs)
            // A new input ends the recording; it goes on in a new file.
            if (f.recording) f.main.post(PlayerMediaRunnable(f, player, 1))
            f.syncPlayIcon()
        }

        @JvmStatic fun restartRecording(f: PlayerFragment, player: MediaPlayer) {
            val ctx = f.context ?: return
            // `record` returns false when it cannot start, which switches recording off.
            if (f.recording && player === f.vlc) f.recording = player.record(PlayerSnap.INSTANCE.recordDir(ctx).absolutePath)
        }

        @JvmStatic fun onPlayerEvent(f: PlayerFragment, player: MediaPlayer, view: View, event: MediaPlayer.Event) {
            // Events from a replaced player, or arriving after the view is gone, are dropped.
            if (player !== f.vlc || f.binding == null) return
            when (event.type) {
                MediaPlayer.Event.Opening -> f.showStatus(f.getString(R.string.engine_placeholder))
                MediaPlayer.Event.Buffering -> f.showStatus(f.getString(R.string.player_placeholder))
                MediaPlayer.Event.Playing -> {
                    f.playingSinceMs = SystemClock.elapsedRealtime()
                    f.showStatus(null)
                }
                // A live stream that ends stops making progress: the watchdog reopens it.
                MediaPlayer.Event.EndReached -> f.playingSinceMs = 0L
                MediaPlayer.Event.EncounteredError -> {
                    f.playingSinceMs = 0L
                    // Retries are counted per failure. Once `shouldRetry` refuses, the player is
                    // released and the failure text is shown instead.
                    if (DecoderRecovery.INSTANCE.shouldRetry(f.decodeRetries)) {
                        f.decodeRetries++
                        f.main.post(PlayerTaskRunnable(f, 2))
                    } else {
                        f.main.post(MultiFragmentViewRunnable(f, f.getString(R.string.player_decode_failed), null as Any?, 8))
                    }
                }
            }
            f.syncPlayIcon()
        }

        /** On io: probes the edge's ladder for this grant. */
        @JvmStatic fun onDiscoverBitrates(f: PlayerFragment, grantId: String) {
            // Any probe failure yields an empty ladder, and the quality sheet then shows only what
            // `MpegTsEdge.choices` offers for an empty list.
            val found = runCatching { MpegTsEdge.discover(grantId) }.getOrDefault(emptyList())
            f.main.post(MultiFragmentRunnable(f, 14, found))
        }

        /** On io, at close: the waiting-room ticket and the stream presence are left. */
        @JvmStatic fun onLeavePresence(f: PlayerFragment, deviceId: String) {
            // Each leave runs in its own `runCatching`, so a failed ticket leave still lets the
            // presence leave run.
            if (f.waitTicketId.isNotBlank()) runCatching { f.waitingRoom.leave(f.waitTicketId, deviceId) }
            runCatching { f.waitingRoom.leavePresence(deviceId) }
        }

        @JvmStatic fun showRecordStatus(f: PlayerFragment, text: String) {
            f.context?.let { Toast.makeText(it, text, Toast.LENGTH_LONG).show() }
        }

        // Returns `Unit` as `Any` to fit the capture callback's result type.
        @JvmStatic fun onFrameCaptured(f: PlayerFragment, uri: String?): Any {
            f.say(if (uri != null) R.string.player_capture_ok else R.string.player_capture_fail)
            return Unit
        }

        @JvmStatic fun addMediaOption(media: Media, option: String): Any {
            media.addOption(option)
            return Unit
        }

        @JvmStatic fun onSpeedToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) {
            PlayerHudPrefs.INSTANCE.setShowSpeed(context, checked)
            f.updateNetHud()
        }

        @JvmStatic fun onUsedToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) {
            PlayerHudPrefs.INSTANCE.setShowUsed(context, checked)
            f.updateNetHud()
        }

        @JvmStatic fun onCaptureToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) {
            PlayerHudPrefs.INSTANCE.setShowCapture(context, checked)
            f.binding?.playerCapture?.isVisible = checked
        }

        @JvmStatic fun onRecordToggled(context: Context, f: PlayerFragment, button: CompoundButton, checked: Boolean) {
            PlayerHudPrefs.INSTANCE.setShowRecord(context, checked)
            f.binding?.playerRecord?.isVisible = checked
        }

        @JvmStatic fun onFullscreenClicked(f: PlayerFragment, v: View) {
            val activity = f.requireActivity()
            f.fullscreen = !f.fullscreen
            activity.requestedOrientation =
                if (f.fullscreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            val bars = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            // Hiding or showing all system bars matches the landscape lock set just above.
            if (f.fullscreen) bars.hide(WindowInsetsCompat.Type.systemBars()) else bars.show(WindowInsetsCompat.Type.systemBars())
        }

        @JvmStatic fun onQualityButtonClicked(f: PlayerFragment, v: View) = f.toggleSheet(f.binding?.playerQualitySheet)

        @JvmStatic fun onRootTapped(f: PlayerFragment, v: View) {
            val b = f.binding ?: return
            // While locked, taps on the video are ignored. Only the lock button can unlock.
            if (f.locked) return
            f.toggleSheet(null)
            b.playerChrome.isVisible = !b.playerChrome.isVisible
            f.main.removeCallbacks(f.hideChrome)
            // The hide timer is re-armed only when the chrome was just shown, so a tap that hides
            // it leaves no pending task.
            if (b.playerChrome.isVisible) f.main.postDelayed(f.hideChrome, CHROME_MS)
        }

        @JvmStatic fun onPipClicked(f: PlayerFragment, v: View) {
            f.requireActivity().enterPictureInPictureMode()
            f.toggleSheet(null)
            onHideChrome(f)
        }

        @JvmStatic fun onSettingsClicked(f: PlayerFragment, v: View) = f.toggleSheet(f.binding?.playerSettingsSheet)

        @JvmStatic fun onCaptureClicked(f: PlayerFragment, v: View) {
            val b = f.binding ?: return
            PlayerSnap.INSTANCE.capture(b.vlcView, PlayerHudPrefs.INSTANCE.captureTree(v.context), FragmentResultMapper(1, f))
        }

        /** Starts recording the input into the app's record folder; the second tap publishes the file. */
        @JvmStatic fun onRecordClicked(f: PlayerFragment, v: View) {
            val player = f.vlc ?: return
            val ctx = v.context
            val dir = PlayerSnap.INSTANCE.recordDir(ctx)
            if (f.recording) {
                // `record(null)` stops recording. The file is then published on `io`.
                player.record(null)
                f.recording = false
                f.io.execute(DeferredUiTask(ctx.applicationContext, dir, PlayerHudPrefs.INSTANCE.recordTree(ctx), f))
            } else {
                f.recording = player.record(dir.absolutePath)
                f.say(if (f.recording) R.string.player_record_on else R.string.player_record_fail)
            }
            (v as ImageButton).setImageResource(if (f.recording) R.drawable.ic_player_record_on else R.drawable.ic_player_record)
        }

        @JvmStatic fun onCloseClicked(f: PlayerFragment, v: View) {
            // Popping the back stack runs `onDestroyView`, which does all the teardown.
            f.parentFragmentManager.popBackStack()
        }

        @JvmStatic fun onPlayClicked(f: PlayerFragment, v: View) {
            val player = f.vlc
            when {
                // A missing player is rebuilt only when a grant exists, with the decoder retry
                // count reset.
                player == null -> if (f.grantId != null) {
                    f.decodeRetries = 0
                    f.startPlayer()
                }
                player.isPlaying -> {
                    f.held = true
                    player.pause()
                }
                else -> {
                    f.held = false
                    player.play()
                }
            }
            f.syncPlayIcon()
        }

        @JvmStatic fun onZoomClicked(f: PlayerFragment, v: View) {
            // For example, from zoom 2 the next tap wraps to 0, "fit".
            f.zoom = (f.zoom + 1) % ZOOMS.size
            f.vlc?.videoScale = ZOOMS[f.zoom]
            f.say(ZOOM_LABELS[f.zoom])
        }

        @JvmStatic fun onLockClicked(f: PlayerFragment, v: View) {
            val b = f.binding ?: return
            f.locked = true
            f.toggleSheet(null)
            b.playerChrome.isVisible = false
            b.playerLockFab.isVisible = true
        }

        @JvmStatic fun onLockFabClicked(f: PlayerFragment, v: View) {
            val b = f.binding ?: return
            f.locked = false
            b.playerLockFab.isVisible = false
            b.playerChrome.isVisible = true
            f.main.postDelayed(f.hideChrome, CHROME_MS)
        }

        /** The Downloads row of the path sheet. */
        @JvmStatic fun onDownloadsChosen(f: PlayerFragment, v: View) = f.setPath(PlayerSnap.DEST_DOWNLOADS)

        @JvmStatic fun onBrowseClicked(f: PlayerFragment, v: View) {
            @Suppress("DEPRECATION")
            f.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQ_TREE)
        }

        @JvmStatic fun onCapturePathRow(f: PlayerFragment, v: View) = f.openPathSheet(false)

        @JvmStatic fun onCapturePathPick(f: PlayerFragment, v: View) = f.openPathSheet(false)

        @JvmStatic fun onRecordPathRow(f: PlayerFragment, v: View) = f.openPathSheet(true)

        @JvmStatic fun onRecordPathPick(f: PlayerFragment, v: View) = f.openPathSheet(true)

        @JvmStatic fun onPicturesChosen(f: PlayerFragment, v: View) = f.setPath(PlayerSnap.DEST_PICTURES)

        @JvmStatic fun onMoviesChosen(f: PlayerFragment, v: View) = f.setPath(PlayerSnap.DEST_MOVIES)

        @JvmStatic fun onQualityChosen(f: PlayerFragment, bitrate: MpegTsEdge.Bitrate, v: View) {
            // Changing quality reopens the current player's media on the new URL, and does nothing
            // before a player exists.
            f.qualityId = bitrate.id
            f.toggleSheet(null)
            f.showQualities()
            f.vlc?.let { reattachMedia(f, it) }
        }

        /** The player is let go after an end it cannot recover from; the play button starts anew. */
        @JvmStatic fun showPostReleaseState(f: PlayerFragment, text: String, extra: Any?) {
            if (f.binding == null) return
            f.vlc?.release()
            f.vlc = null
            // For example, a text "Failed" with the extra "timeout" shows as "Failed (timeout)".
            f.showStatus(if (extra == null) text else "$text ($extra)")
            f.syncPlayIcon()
        }

        @JvmStatic fun startWaitBeat(f: PlayerFragment, ticketId: String, deviceId: String) {
            f.waitTicketId = ticketId
            f.waitDeviceId = deviceId
            // The pending beat is removed first, so only one beat chain runs.
            f.main.removeCallbacks(f.waitBeat)
            f.main.post(f.waitBeat)
        }

        @JvmStatic fun showGrant(result: Serializable, f: PlayerFragment, root: View) {
            // The grant result can arrive after the fragment has been removed or its view
            // destroyed.
            if (!f.isAdded || f.binding == null) return
            @Suppress("UNCHECKED_CAST")
            (result as Result<PlaybackGrant>).onSuccess { grant ->
                f.applyRenewedGrant(grant)
                // Starts an io task with the new grant id, and restarts the stats tick so only one
                // runs.
                f.io.execute(PlayerStringRunnable(f, grant.grantId, 0))
                f.main.removeCallbacks(f.statsTick)
                f.main.post(f.statsTick)
            }.onFailure { error ->
                showPostReleaseState(f, f.getString(R.string.player_engine_failed), error.message)
                // After a failure, a follow-up run is scheduled with the root view 5 seconds
                // later.
                f.main.postDelayed(MultiFragmentRunnable(f, 13, root), 5_000L)
            }
        }

        @JvmStatic fun onBitratesLoaded(f: PlayerFragment, variants: List<*>) {
            // `filterIsInstance` drops any element that is not a `Bitrate`.
            f.variants = variants.filterIsInstance<MpegTsEdge.Bitrate>()
            f.showQualities()
        }

        @JvmStatic fun onRetryGrant(f: PlayerFragment, root: View) {
            val app = f.activity?.application ?: return
            // Checked again because the retry may run after the fragment has left.
            if (f.isAdded) f.io.execute(DeferredUiTask(f, app, f.requireArguments().getString(ARG_EVENT).orEmpty(), root, 3))
        }

        /** On io: asks for the playback grant, with the device-integrity payload. */
        @JvmStatic fun loadPlayback(f: PlayerFragment, app: PumApp, eventId: String, root: View) {
            val session = app.session
            val result = runCatching {
                // The integrity payload is built on this io thread together with the grant
                // request.
                PlaybackClient().grant(session.apiBase, session.guest?.sessionToken.orEmpty(), eventId, Integrity.payload(app))
            }
            f.main.post(MultiFragmentViewRunnable(root, result, f, 5))
        }

        /** On io: publishes the newest recording to the chosen folder and reports where it went. */
        @JvmStatic fun publishRecord(context: Context, dir: File, destination: String, f: PlayerFragment) {
            val snap = PlayerSnap.INSTANCE
            // Only the newest file in the record folder is published. When there is none, or
            // publishing fails, the failure text is shown.
            val saved = snap.newestRecord(dir)?.let { snap.publishVideo(context, it, destination) }
            val text = if (saved == null) context.getString(R.string.player_record_fail) else
                context.getString(R.string.player_record_off) + " · " +
                    snap.folderLabel(context, destination, context.getString(R.string.player_path_record_default))
            f.main.post(PlayerStringRunnable(f, text, 2))
        }
    }
}
