/*
 * Runs one of three PlayerFragment handlers later with the fragment and string captured at
 * construction: $types 0 calls onDiscoverBitrates, 1 onLeavePresence, and any other value
 * showRecordStatus.
 */
package com.syvemex.app.ui;

/**
 * The same captured string goes to every case.
 */
public final class PlayerStringRunnable implements Runnable {
    public final int $types;
    public final PlayerFragment fragment;
    public final String value;

    public PlayerStringRunnable(PlayerFragment playerFragment, String str, int i) {
        this.$types = i;
        this.fragment = playerFragment;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                PlayerFragment.onDiscoverBitrates(this.fragment, this.value);
                return;
            case 1:
                PlayerFragment.onLeavePresence(this.fragment, this.value);
                return;
            // Every value other than 0 and 1 falls through to showRecordStatus.
            default:
                PlayerFragment.showRecordStatus(this.fragment, this.value);
                return;
        }
    }
}
