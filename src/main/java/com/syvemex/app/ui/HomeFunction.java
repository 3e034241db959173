package com.syvemex.app.ui;

import com.syvemex.app.content.MatchEvent;

import java.util.List;

final public class HomeFunction implements g1.l_2 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeFunction(HomeFragment homeFragment, int n) {
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    final public Object e(Object object) {
        // Kind 0 takes a MatchEvent and opens it. Any other value takes a List of sync events.
        switch (this.kind) {
            default: {
                return HomeFragment.startActivitySyncEvents(this.fragment, (List)object);
            }
            case 0: 
        }
        return HomeFragment.onEventClicked(this.fragment, (MatchEvent)object);
    }
}
