package com.syvemex.app.playback;

/** Thrown when a playback grant has expired. */
public final class GrantExpiredException extends IllegalStateException {
    /**
     * It extends IllegalStateException, so existing handlers for that type also catch it.
     */
    public GrantExpiredException(String message) {
        super(message);
    }
}
