package com.syvemex.app.playback;

/**
 * Background playback policy: playback continues when the app goes to the
 * background and when the screen turns off.
 */
public final class PlaybackLifecycle {
    public static final PlaybackLifecycle INSTANCE = new PlaybackLifecycle();

    private PlaybackLifecycle() {}

    /** Stay playing when the app goes to background. */
    public final boolean keepPlayingInBackground() { return true; }

    /** Stay playing when the screen sleeps/goes off. */
    public final boolean keepPlayingOnScreenOff() { return true; }

    /**
     * True when onStop should pause the player: never while in overlay,
     * otherwise only when it is playing.
     */
    public final boolean shouldPauseOnStop(boolean inOverlay, boolean playing) {
        // Outside overlay a playing player is paused. In overlay it keeps playing, and an already
        // paused player is left alone.
        return !inOverlay && playing;
    }
}
