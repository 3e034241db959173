/*
 * Defers a PlayerFragment call chosen by $types: 0 runs onLinkChangedNotify, 1 onHideChrome and
 * any other value onSwapRequested, each given only the captured fragment.
 */
package com.syvemex.app.ui;

public final class PlayerTaskRunnable implements Runnable {
    public final int $types;
    public final PlayerFragment fragment;

    public PlayerTaskRunnable(PlayerFragment playerFragment, int i) {
        this.$types = i;
        this.fragment = playerFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                PlayerFragment.onLinkChangedNotify(this.fragment);
                return;
            case 1:
                PlayerFragment.onHideChrome(this.fragment);
                return;
            default:
                PlayerFragment.onSwapRequested(this.fragment);
                return;
        }
    }
}
