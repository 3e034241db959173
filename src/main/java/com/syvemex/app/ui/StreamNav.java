/*
 * Entry point for watching an event: events that are not playable are ignored, and playable ones
 * replace whatever fills the fragment host through the parent fragment manager.
 */
package com.syvemex.app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvemex.app.AppResources;
import com.syvemex.app.content.MatchEvent;

public final class StreamNav {

    public static final void openStream(Fragment fragment, MatchEvent event) {
        // Returns with no navigation and no feedback when the event cannot be played.
        if (!event.playable()) {
            return;
        }

        // Open the event's interstitial ad screen in the fragment host.
        FragmentManager fm = fragment.getParentFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        int n = AppResources.id.fragmentHost;
        t.replace(n, InterstitialAdFragment.Companion.new_(event));
        // Recorded as "watch" on the back stack, so Back restores the replaced screen.
        t.addToBackStack("watch");
        t.commit();
    }
}
