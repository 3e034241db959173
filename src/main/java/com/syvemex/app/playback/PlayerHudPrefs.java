package com.syvemex.app.playback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences for the player HUD overlays and the recording/capture folders.
 *
 * - record/capture tree: user-picked folder URI; empty string when none.
 * - show*: per-overlay visibility, default true.
 */
public final class PlayerHudPrefs {
    /** Preference file name. */
    private static final String PREFS = "pum_player_hud";
    /**
     * These keys name values already stored on the device, so renaming one drops the saved
     * setting.
     */
    private static final String SHOW_USED = "show_used";
    private static final String SHOW_SPEED = "show_speed";
    private static final String SHOW_RECORD = "show_record";
    private static final String SHOW_CAPTURE = "show_capture";
    /** Tree URI for video recordings; empty = none. */
    private static final String RECORD_TREE = "record_tree";
    /** Tree URI for HUD captures; empty = none. */
    private static final String CAPTURE_TREE = "capture_tree";

    public static final PlayerHudPrefs INSTANCE = new PlayerHudPrefs();

    private PlayerHudPrefs() {}

    /**
     * The application context keeps an Activity from being held. Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, 0);
    }

    public final boolean showUsed(Context ctx) {
        // A missing key reads as true, so each overlay shows until the user turns it off.
        return prefs(ctx).getBoolean(SHOW_USED, true);
    }

    public final boolean showSpeed(Context ctx) {
        return prefs(ctx).getBoolean(SHOW_SPEED, true);
    }

    public final boolean showRecord(Context ctx) {
        return prefs(ctx).getBoolean(SHOW_RECORD, true);
    }

    public final boolean showCapture(Context ctx) {
        return prefs(ctx).getBoolean(SHOW_CAPTURE, true);
    }

    public final void setShowUsed(Context ctx, boolean v) {
        // apply() writes to disk asynchronously. A read right after already sees the new value in
        // memory.
        prefs(ctx).edit().putBoolean(SHOW_USED, v).apply();
    }

    public final void setShowSpeed(Context ctx, boolean v) {
        prefs(ctx).edit().putBoolean(SHOW_SPEED, v).apply();
    }

    public final void setShowRecord(Context ctx, boolean v) {
        prefs(ctx).edit().putBoolean(SHOW_RECORD, v).apply();
    }

    public final void setShowCapture(Context ctx, boolean v) {
        prefs(ctx).edit().putBoolean(SHOW_CAPTURE, v).apply();
    }

    /** Persisted tree for video recordings; empty string = none picked yet. */
    public final String recordTree(Context ctx) {
        String v = prefs(ctx).getString(RECORD_TREE, "");
        // Guards against a null return so callers always get a non-null string.
        return v == null ? "" : v;
    }

    /** Persisted tree for HUD captures; empty string = none picked yet. */
    public final String captureTree(Context ctx) {
        String v = prefs(ctx).getString(CAPTURE_TREE, "");
        return v == null ? "" : v;
    }

    public final void setRecordTree(Context ctx, String treeUri) {
        // Passing null removes the key, so recordTree then reads back as "".
        prefs(ctx).edit().putString(RECORD_TREE, treeUri).apply();
    }

    public final void setCaptureTree(Context ctx, String treeUri) {
        prefs(ctx).edit().putString(CAPTURE_TREE, treeUri).apply();
    }
}
