package com.syvemex.app.ui;

/**
 * The default case calls WatchGateFragment$pollTick$1, not the fragment, to schedule the next
 * poll.
 */
public final class WatchGateTickRunnable implements Runnable {
    public final int $types;
    public final WatchGateFragment fragment;

    public WatchGateTickRunnable(WatchGateFragment watchGateFragment, int i) {
        this.$types = i;
        this.fragment = watchGateFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                WatchGateFragment.openPlayerWithoutTicket(this.fragment);
                return;
            default:
                WatchGateFragment$pollTick$1.scheduleNextPoll(this.fragment);
                return;
        }
    }
}
