/*
 * Forwards each audio focus change code unchanged to the static
 * PlayerFragment.onAudioFocusChanged; the listener holds no state.
 */
package com.syvemex.app.ui;

import android.media.AudioManager;

public final class PlayerAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public PlayerAudioFocusListener() {
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        PlayerFragment.onAudioFocusChanged(focusChange);
    }
}
