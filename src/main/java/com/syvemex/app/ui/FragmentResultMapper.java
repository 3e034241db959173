package com.syvemex.app.ui;

import com.syvemex.app.content.MatchEvent;

import org.videolan.libvlc.Media;

/**
 * The target is a fragment for most kinds, but for kind 2 it must be a libvlc Media that receives
 * the option string. Any value above 2 goes to TeamDetailFragment.
 */
final public class FragmentResultMapper implements g1.l_2 {
    public final int kind;
    public final Object target;

    public FragmentResultMapper(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    final public Object e(Object object) {
        switch (this.kind) {
            default: {
                return TeamDetailFragment.onEventClicked((TeamDetailFragment)this.target, (MatchEvent)object);
            }
            case 1: {
                return PlayerFragment.onFrameCaptured((PlayerFragment)this.target, (String)object);
            }
            case 2: {
                return PlayerFragment.addMediaOption((Media)this.target, (String)object);
            }
            case 0: 
        }
        return EventListFragment.openStreamEvent((EventListFragment)this.target, (MatchEvent)object);
    }
}
