/*
 * Adapts LeaguesFragment methods to the Function1 callbacks of the league list, choosing by
 * $types: 0 asks whether a group is open, any other value opens an event.
 */
package com.syvemex.app.ui;

import com.syvemex.app.content.LeagueGroup;
import com.syvemex.app.content.MatchEvent;

import kotlin.jvm.functions.Function1;

public final class LeagueDispatchAction implements Function1 {
    public final int $types;
    public final LeaguesFragment fragment;

    public LeagueDispatchAction(LeaguesFragment leaguesFragment, int i) {
        this.$types = i;
        this.fragment = leaguesFragment;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.$types) {
            case 0:
                // The argument must match the case, a LeagueGroup here and a MatchEvent otherwise,
                // or the cast throws.
                return LeaguesFragment.isOpenGroup(this.fragment, (LeagueGroup) p0);
            default:
                return LeaguesFragment.openEvent(this.fragment, (MatchEvent) p0);
        }
    }
}
