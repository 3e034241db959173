package com.syvemex.app.ui;

import android.view.View;

import com.syvemex.app.content.LeagueGroup;
import com.syvemex.app.content.MatchEvent;
import com.syvemex.app.content.TeamSide;
import com.syvemex.app.playback.MpegTsEdge;

/**
 * Routes clicks for several screens by kind, and first and second are cast per case. For example,
 * kind 2 expects a TeamSide first and the fragment second, the reverse of kind 3.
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
        // Kind 0 falls through to the league header. Any kind outside 0 to 4 goes to
        // UpdateFragment and needs a View in second.
        switch (this.kind) {
            default: {
                UpdateFragment.onActionClicked((UpdateFragment)this.first, (View)this.second, view);
                return;
            }
            case 4: {
                PlayerFragment.onQualityChosen((PlayerFragment)this.first, (MpegTsEdge.Bitrate)this.second, view);
                return;
            }
            case 3: {
                EventDetailFragment.openWatchScreen((EventDetailFragment)this.first, (MatchEvent)this.second, view);
                return;
            }
            case 2: {
                EventDetailFragment.openTeamScreen((TeamSide)this.first, (EventDetailFragment)this.second, view);
                return;
            }
            case 1: {
                EventAdapter.Holder.onRequestClick((EventAdapter.Holder)this.first, (MatchEvent)this.second, view);
                return;
            }
            case 0: 
        }
        LeagueDayAdapter.headClicked((LeagueDayAdapter)this.first, (LeagueGroup)this.second, view);
    }
}
