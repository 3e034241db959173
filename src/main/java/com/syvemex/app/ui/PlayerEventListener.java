package com.syvemex.app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

/**
 * Serves two roles. a() needs an EventListFragment with a String argument, and onEvent() needs a
 * PlayerFragment with its MediaPlayer. Each instance therefore suits only one of the two.
 */
final public class PlayerEventListener implements j0.j_2, MediaPlayer.EventListener {
    public final Object argument;
    public final Fragment fragment;
    public final View view;

    public PlayerEventListener(Fragment fragment, Object object, View view) {
        this.fragment = fragment;
        this.argument = object;
        this.view = view;
    }

    @Override
    public void a() {
        EventListFragment.reloadFromStart((EventListFragment)this.fragment, this.view, (String)this.argument);
    }

    @Override
    public void onEvent(AbstractVLCEvent abstractVLCEvent) {
        PlayerFragment.onPlayerEvent((PlayerFragment)this.fragment, (MediaPlayer)this.argument, this.view, (MediaPlayer.Event)abstractVLCEvent);
    }
}
