package com.syvemex.app.playback;

/** Decoder-recovery policy that caps how often a decoder is recreated. */
public final class DecoderRecovery {
    public static final long RESET_AFTER_PLAYING_MS = 8_000L;
    public static final int MAX_ATTEMPTS = 3;
    public static final DecoderRecovery INSTANCE = new DecoderRecovery();

    private DecoderRecovery() {}

    /** Attempt count to carry on: reset to zero once playback ran long enough. */
    public static int attemptsAfterPlaying(int current, long playingMs) {
        // 8000 ms of playing clears the count, while 7999 ms keeps it.
        return playingMs >= RESET_AFTER_PLAYING_MS ? 0 : current;
    }

    /** True when another decoder recreate may be attempted. */
    public final boolean shouldRetry(int current) {
        // Counts 0, 1 and 2 may retry, and at 3 recreating stops.
        return current < MAX_ATTEMPTS;
    }
}
