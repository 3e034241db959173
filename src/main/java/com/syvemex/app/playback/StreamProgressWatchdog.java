/*
 * Decides whether stream statistics are still moving. Each observe compares the new snapshot with
 * the previous one and stamps lastProgressMs on any change; an unchanged snapshot reports a stall
 * only once stallMs has passed. reset clears that baseline, and all methods share state under the
 * instance lock.
 */
package com.syvemex.app.playback;

/** Arms the first-frame guard, detects stalls, and resets on transport changes. */
public final class StreamProgressWatchdog {

    private final long stallMs;
    private StreamProgressSnapshot previous;
    private long lastProgressMs;
    private boolean statisticsAvailable;

    public StreamProgressWatchdog(long stallMs) {
        this.stallMs = stallMs;
    }

    /**
     * Until a snapshot arrives after construction or reset, this reports recent.
     */
    public final synchronized boolean isRecent(long now, long maxAgeMs) {
        return !statisticsAvailable
                || (lastProgressMs > 0 && now - lastProgressMs < maxAgeMs);
    }

    public final synchronized boolean observe(long now, StreamProgressSnapshot current,
                                              boolean allowStall) {
        if (current == null) return false;
        statisticsAvailable = true;
        StreamProgressSnapshot before = previous;
        previous = current;
        if (before == null || !current.equals(before)) {
            lastProgressMs = now;
            return false;
        }
        // Example: stallMs 8000 and the last change at 10000 give a stall from now = 18000, if
        // allowed.
        return allowStall && lastProgressMs > 0 && now - lastProgressMs >= stallMs;
    }

    public final synchronized void reset(long now) {
        previous = null;
        lastProgressMs = now;
        statisticsAvailable = false;
    }

    public final synchronized long stalledFor(long now) {
        return lastProgressMs > 0 ? Math.max(now - lastProgressMs, 0L) : 0L;
    }
}
