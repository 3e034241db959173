package com.syvemex.app.ui;

import android.view.View;

import java.util.List;

/**
 * One Runnable shared by two fragments. Kind decides both the target method and how first and
 * second are cast. A kind paired with the wrong object types fails with ClassCastException inside
 * run().
 */
public final class MultiFragmentRunnable implements Runnable {
    // selects which callback run() dispatches to
    public final int kind;
    public final Object second;
    public final Object first;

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
        switch (this.kind) {
            case 14: {
                PlayerFragment.onBitratesLoaded((PlayerFragment)this.first, (List)this.second);
                return;
            }
            case 13: {
                PlayerFragment.onRetryGrant((PlayerFragment)this.first, (View)this.second);
                return;
            }
            case 12: {
                LeaguesFragment.loadData((LeaguesFragment)this.first, (View)this.second);
                return;
            }
        }
    }
}
