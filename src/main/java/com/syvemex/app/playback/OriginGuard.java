package com.syvemex.app.playback;

import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Origin-guard helpers: a granted play body must never leak the raw origin,
 * and the only absolute media URL accepted is a playback media gateway path.
 */
public final class OriginGuard {
    public static final OriginGuard INSTANCE = new OriginGuard();

    private OriginGuard() {}

    /** Throws if a granted-play body contains origin-like tokens. */
    public final void assertSafeGrantJson(String raw) {
        if (looksLikeOrigin(raw)) {
            throw new IllegalStateException("origin url leaked");
        }
    }

    /**
     * Matches substrings case-insensitively, so any text containing ":8888", "/mpegts" or
     * "flussonic" counts, even inside a longer word.
     */
    public final boolean looksLikeOrigin(String text) {
        String lc = text.toLowerCase(Locale.ROOT);
        return StringsKt.contains(lc, ":8888", false)
            || StringsKt.contains(lc, "/mpegts", false)
            || StringsKt.contains(lc, "flussonic", false);
    }

    /** Returns the trimmed path; throws if it looks like an origin or is an
     *  absolute URL outside the playback media path. */
    public final String safeMediaPath(String path) {
        // Trimming first keeps leading spaces from hiding the scheme from the prefix check.
        String p = StringsKt.trim(path).toString();
        if (looksLikeOrigin(p)) {
            throw new IllegalStateException("origin url leaked");
        }
        // Relative paths pass once the origin check is clear. Absolute http(s) URLs also need
        // "/v1/playback/media/".
        if ((p.startsWith("http://") || p.startsWith("https://"))
            && !StringsKt.contains(p, "/v1/playback/media/", false)) {
            throw new IllegalStateException("origin url leaked");
        }
        return p;
    }
}
