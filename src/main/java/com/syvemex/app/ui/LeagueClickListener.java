package com.syvemex.app.ui;

import android.view.View;

import com.syvemex.app.content.LeagueGroup;
import com.syvemex.app.playback.MpegTsEdge;

/**
 * Routes clicks for two screens by kind, and first and second are cast per case.
 */
public final class LeagueClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public LeagueClickListener(Object object, int n, Object object2) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    @Override
    public final void onClick(View view) {
        // Kind 4 is a quality row of the player; any other kind is the league header.
        if (this.kind == 4) {
            PlayerFragment.onQualityChosen((PlayerFragment)this.first, (MpegTsEdge.Bitrate)this.second, view);
            return;
        }
        LeagueDayAdapter.headClicked((LeagueDayAdapter)this.first, (LeagueGroup)this.second, view);
    }
}
