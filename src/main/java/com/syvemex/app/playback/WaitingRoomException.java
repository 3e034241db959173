/*
 * Checked exception carrying a code string alongside its message, read back through getCode.
 */
package com.syvemex.app.playback;

public final class WaitingRoomException extends Exception {

    private final String code;

    public WaitingRoomException(String code, String message) {
        super(message);
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
