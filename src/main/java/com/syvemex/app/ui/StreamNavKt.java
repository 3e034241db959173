package com.syvemex.app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syvemex.app.AppResources;
import com.syvemex.app.content.MatchEvent;

public final class StreamNavKt {

    public static final void openStream(Fragment fragment, MatchEvent event) {
        // Events that are not playable return before any transaction is created.
        if (!event.playable()) {
            return;
        }

        // Open the event's interstitial ad screen in the fragment host.
        FragmentManager fm = fragment.getParentFragmentManager();
        androidx.fragment.app.a_2 t = new androidx.fragment.app.a_2(fm);
        int n = AppResources.id.fragmentHost;
        t.k(InterstitialAdFragment.Companion.new_(event), n);
        t.c("watch");
        t.f();
    }
}
