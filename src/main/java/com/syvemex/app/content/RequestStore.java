/*
 * Keeps a per-match integer in SharedPreferences, written under both the event's id and its slug
 * so a later lookup by either key finds it.
 */
package com.syvemex.app.content;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/** Stores per-match request counts keyed by event id and slug. */
public final class RequestStore {
  private static final String PREFS = "pum_match_requests";

  public static final RequestStore INSTANCE = new RequestStore();

  private RequestStore() {
  }

  public static int count(Context context, MatchEvent event) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(event, "event");
    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, 0);
    // Taking the larger of the two entries still finds a value stored under only one of the keys;
    // a missing key reads as 0.
    return Math.max(prefs.getInt(event.getId(), 0), prefs.getInt(event.getSlug(), 0));
  }

  public static void mark(Context context, MatchEvent event, int total) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(event, "event");
    // A zero or negative total is stored as 1, so marked returns true after any mark call.
    int value = Math.max(total, 1);
    context.getApplicationContext().getSharedPreferences(PREFS, 0).edit()
        .putInt(event.getId(), value)
        .putInt(event.getSlug(), value)
        .apply();
  }

  public final boolean marked(Context context, MatchEvent event) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(event, "event");
    return count(context, event) > 0;
  }
}
