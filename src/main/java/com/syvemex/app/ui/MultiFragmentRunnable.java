package com.syvemex.app.ui;

import android.view.View;

import com.syvemex.app.PumApp;
import com.syvemex.app.content.MatchEvent;
import com.syvemex.app.playback.WaitingRoomException;

import java.util.List;

import org.json.JSONObject;

/**
 * One Runnable shared by many fragments. Kind decides both the target method and how first and
 * second are cast. A kind paired with the wrong object types fails with ClassCastException inside
 * run().
 */
public final class MultiFragmentRunnable implements Runnable {
    // selects which callback run() dispatches to
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * Fixes kind 6 and stores the fragment in second, the reverse of the other constructor. Case 6
     * reads the fragment back from second.
     */
    public MultiFragmentRunnable(HomeFragment homeFragment, Object object) {
        this.kind = 6;
        this.second = homeFragment;
        this.first = object;
    }

    /**
     * Stores first and second in argument order, so the caller must pick the kind whose casts
     * match them.
     */
    public MultiFragmentRunnable(Object object, int n, Object object2) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    @Override
    public final void run() {
        // Case 0 falls through to onDeleteResult. Any kind outside 0 to 16 reaches
        // dispatchPollError, which needs a WatchGateFragment and an Exception.
        switch (this.kind) {
            default: {
                WatchGateFragment.dispatchPollError((WatchGateFragment)this.first, (Exception)this.second);
                return;
            }
            case 16: {
                WatchGateFragment.dispatchWaitError((WatchGateFragment)this.first, (WaitingRoomException)this.second);
                return;
            }
            case 15: {
                WatchGateFragment.loadAdAsync((WatchGateFragment)this.first, (View)this.second);
                return;
            }
            case 14: {
                PlayerFragment.onBitratesLoaded((PlayerFragment)this.first, (List)this.second);
                return;
            }
            case 13: {
                PlayerFragment.onRetryBind((PlayerFragment)this.first, (View)this.second);
                return;
            }
            case 12: {
                LeaguesFragment.loadData((LeaguesFragment)this.first, (View)this.second);
                return;
            }
            case 11: {
                InterstitialAdFragment.fetchBreakAndApply((InterstitialAdFragment)this.first, (View)this.second);
                return;
            }
            case 10: {
                InterstitialAdFragment.recordClickFor((InterstitialAdFragment)this.first, (String)this.second);
                return;
            }
            case 9: {
                final HomeFragment homeFragment = (HomeFragment)this.first;
                final JSONObject jSONObject = (JSONObject)this.second;
                HomeFragment$waitTick$1.paintWaitBarOnUi(homeFragment, jSONObject);
                return;
            }
            case 8: {
                final HomeFragment homeFragment2 = (HomeFragment)this.first;
                final PumApp pumApp = (PumApp)this.second;
                HomeFragment.loadHomeContent(homeFragment2, pumApp);
                return;
            }
            case 7: {
                final HomeFragment homeFragment3 = (HomeFragment)this.first;
                final String s = (String)this.second;
                HomeFragment.fetchStreams(homeFragment3, s);
                return;
            }
            case 6: {
                final Object object = this.first;
                final HomeFragment homeFragment4 = (HomeFragment)this.second;
                HomeFragment.applyHomeLoad(homeFragment4, object);
                return;
            }
            case 5: {
                final EventListFragment eventListFragment = (EventListFragment)this.first;
                final String s2 = (String)this.second;
                EventListFragment.fetchStreams(eventListFragment, s2);
                return;
            }
            case 4: {
                final EventListFragment eventListFragment2 = (EventListFragment)this.first;
                final List list = (List)this.second;
                EventListFragment.applyStreamList(eventListFragment2, list);
                return;
            }
            case 3: {
                final EventDetailFragment eventDetailFragment = (EventDetailFragment)this.first;
                final View view = (View)this.second;
                EventDetailFragment.loadEvent(eventDetailFragment, view);
                return;
            }
            case 2: {
                final EventDetailFragment eventDetailFragment2 = (EventDetailFragment)this.first;
                final String s3 = (String)this.second;
                EventDetailFragment.applyStreamUpdates(eventDetailFragment2, s3);
                return;
            }
            case 1: {
                final EventAdapter.Holder holder = (EventAdapter.Holder)this.first;
                final MatchEvent matchEvent = (MatchEvent)this.second;
                EventAdapter.Holder.performRequest(holder, matchEvent);
                return;
            }
            case 0: 
        }
        // For kind 0, first is passed uncast, so onDeleteResult accepts any object there.
        final AccountHubFragment accountHubFragment = (AccountHubFragment)this.second;
        AccountHubFragment.onDeleteResult(this.first, accountHubFragment);
    }
}
