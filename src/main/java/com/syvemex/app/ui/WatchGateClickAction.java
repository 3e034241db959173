/*
 * Routes clicks from two WatchGateFragment controls by $types: 0 calls navigateBack and any other
 * value onPlayClicked, each with the fragment and the clicked view.
 */
package com.syvemex.app.ui;

import android.view.View;

public final class WatchGateClickAction implements View.OnClickListener {
    public final WatchGateFragment fragment;
    public final int $types;

    public WatchGateClickAction(WatchGateFragment watchGateFragment, int i) {
        this.$types = i;
        this.fragment = watchGateFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.$types) {
            case 0:
                WatchGateFragment.navigateBack(this.fragment, it);
                return;
            default:
                WatchGateFragment.onPlayClicked(this.fragment, it);
                return;
        }
    }
}
