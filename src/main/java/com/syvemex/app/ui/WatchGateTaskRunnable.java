package com.syvemex.app.ui;

/**
 * roomName goes to both calls. 0 requests a watch ticket; any other value leaves the room.
 */
public final class WatchGateTaskRunnable implements Runnable {
    public final int $types;
    public final WatchGateFragment fragment;
    public final String roomName;

    public WatchGateTaskRunnable(WatchGateFragment watchGateFragment, String str, int i) {
        this.$types = i;
        this.fragment = watchGateFragment;
        this.roomName = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                String str = this.roomName;
                WatchGateFragment.requestWatchTicket(this.fragment, str);
                return;
            default:
                WatchGateFragment.leaveRoom(this.fragment, this.roomName);
                return;
        }
    }
}
