package com.syvemex.app.ui;

import android.view.View;

/**
 * $types 0 navigates back and any other value handles play. Both handlers also get the clicked
 * view.
 */
public final class WatchGateClickAction implements View.OnClickListener {
    public final WatchGateFragment $inputService;
    public final int $types;

    public WatchGateClickAction(WatchGateFragment watchGateFragment, int i) {
        this.$types = i;
        this.$inputService = watchGateFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.$types) {
            case 0:
                WatchGateFragment.navigateBack(this.$inputService, it);
                return;
            default:
                WatchGateFragment.onPlayClicked(this.$inputService, it);
                return;
        }
    }
}
