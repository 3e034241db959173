/*
 * Defers one of two PlayerFragment actions on a captured libVLC MediaPlayer: $types 0 calls
 * reattachMedia and any other value restartRecording, each with the fragment and player given at
 * construction.
 */
package com.syvemex.app.ui;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerMediaRunnable implements Runnable {
    public final int $types;
    public final MediaPlayer player;
    public final PlayerFragment fragment;

    public PlayerMediaRunnable(PlayerFragment playerFragment, MediaPlayer mediaPlayer, int i) {
        this.$types = i;
        this.fragment = playerFragment;
        this.player = mediaPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                PlayerFragment.reattachMedia(this.fragment, this.player);
                return;
            default:
                PlayerFragment.restartRecording(this.fragment, this.player);
                return;
        }
    }
}
