/*
 * Relays each libvlc player event to PlayerFragment.onPlayerEvent along with the fragment, player
 * and view given at construction.
 */
package com.syvemex.app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.videolan.libvlc.MediaPlayer;

/**
 * onEvent() needs a PlayerFragment with its MediaPlayer.
 */
final public class PlayerEventListener implements MediaPlayer.EventListener {
    public final Object argument;
    public final Fragment fragment;
    public final View view;

    public PlayerEventListener(Fragment fragment, Object object, View view) {
        this.fragment = fragment;
        this.argument = object;
        this.view = view;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Both casts happen on every event, so a wrong fragment or argument type fails at the
        // first event.
        PlayerFragment.onPlayerEvent((PlayerFragment)this.fragment, (MediaPlayer)this.argument, this.view, event);
    }
}
