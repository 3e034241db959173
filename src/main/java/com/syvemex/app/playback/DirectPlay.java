package com.syvemex.app.playback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/** LibVLC settings for direct MPEG-TS play. */
public final class DirectPlay {
    /** Feature flag for direct play. */
    public static final boolean ENABLED = false;
    /**
     * This URL contains "/mpegts", which OriginGuard.looksLikeOrigin flags, so it would be
     * rejected by safeMediaPath.
     */
    public static final String URL = "http://203.0.113.10:5500/Willow/mpegts";
    /** Network and live cache in milliseconds. */
    public static final int CACHE_MS = 1000;
    public static final boolean PREFER_HW = true;
    public static final DirectPlay INSTANCE = new DirectPlay();

    /** libVLC options for the player. */
    public final ArrayList<String> libOptions() {
        // These are player-wide options. Per-stream options come from applyMediaOptions.
        return CollectionsKt.arrayListOf(new String[]{
            "--avcodec-skiploopfilter", "0",
            "--android-display-chroma", "RV16",
            "--aout=android_audiotrack",
            "--audio-resampler", "soxr",
            "--no-osd",
            "--no-spu",
            "--no-video-title-show",
            "--deinterlace=0",
            "--http-reconnect"
        });
    }

    /** Per-stream media options for the direct URL. */
    public final void applyMediaOptions(Function1<String, ?> add, boolean hw) {
        // A leading ':' marks a per-media option, so this adds ":network-caching=1000".
        add.invoke(":network-caching=" + CACHE_MS);
        add.invoke(":live-caching=" + CACHE_MS);
        add.invoke(":http-reconnect");
        // Force the MPEG-TS demuxer.
        add.invoke(":demux=ts");
        // Only the hw argument is checked here. PREFER_HW is not read.
        if (!hw) {
            // Without hardware decoding, turn off direct rendering.
            add.invoke(":no-mediacodec-dr");
            add.invoke(":no-omxil-dr");
        }
    }

    private DirectPlay() {}
}
