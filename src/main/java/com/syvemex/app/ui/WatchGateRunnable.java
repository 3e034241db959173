package com.syvemex.app.ui;

import com.syvemex.app.playback.WaitingTicket;

/**
 * Runnable that hands one waiting ticket to one of two watch-gate handlers, chosen by kind.
 */
final public class WatchGateRunnable implements Runnable {
    public final int kind;
    public final WatchGateFragment fragment;
    public final WaitingTicket ticket;

    public WatchGateRunnable(WatchGateFragment watchGateFragment, WaitingTicket waitingTicket, int n) {
        this.kind = n;
        this.fragment = watchGateFragment;
        this.ticket = waitingTicket;
    }

    @Override
    final public void run() {
        // Kind 0 falls through to dispatchTicket. Every other value, not only 1, goes to
        // applyTicket.
        switch (this.kind) {
            default: {
                WatchGateFragment$pollTick$1.applyTicket(this.fragment, this.ticket);
                return;
            }
            case 0: 
        }
        WatchGateFragment.dispatchTicket(this.fragment, this.ticket);
    }
}
