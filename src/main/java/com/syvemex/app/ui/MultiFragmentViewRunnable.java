/*
 * Defers a fragment UI update as a Runnable whose three Object slots are cast in run() according
 * to kind. The constructors differ only in which slot each argument lands in, so the chosen
 * constructor must match the slot layout the kind expects.
 */
package com.syvemex.app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public final class MultiFragmentViewRunnable implements Runnable {
    // selects which callback run() dispatches to
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object third;

    /**
     * Puts the Serializable in first, the view in second and the fragment in third, as cases 4 and
     * 5 expect.
     */
    public MultiFragmentViewRunnable(View view, Serializable serializable, Fragment fragment, int n) {
        this.kind = n;
        this.second = view;
        this.first = serializable;
        this.third = fragment;
    }

    /**
     * Stores object2 in third and the view in second, not in argument order.
     */
    public MultiFragmentViewRunnable(Object object, Object object2, View view, int n) {
        this.kind = n;
        this.first = object;
        this.third = object2;
        this.second = view;
    }

    /**
     * Only this constructor can put Strings in both second and third, as case 6 needs, or a String
     * in second, as case 8 needs.
     */
    public MultiFragmentViewRunnable(Object object, Object object2, Object object3, int n) {
        this.kind = n;
        this.first = object;
        this.second = object2;
        this.third = object3;
    }

    @Override
    public final void run() {
        // Kinds other than 4, 5, 6, 8 and 13 do nothing; a slot of the wrong type throws
        // ClassCastException when run.
        switch (this.kind) {
            case 13: {
                UpgradeFragment.showUpgradeResult(this.first, (TextView)this.second, (UpgradeFragment)this.third);
                return;
            }
            case 8: {
                PlayerFragment.showPostReleaseState((PlayerFragment)this.first, (String)this.second, this.third);
                return;
            }
            case 6: {
                PlayerFragment.startWaitBeat((PlayerFragment)this.first, (String)this.second, (String)this.third);
                return;
            }
            case 5: {
                PlayerFragment.showGrant((Serializable)this.first, (PlayerFragment)this.third, (View)this.second);
                return;
            }
            case 4: {
                LeaguesFragment.applyLoadResult((View)this.second, (Serializable)this.first, (LeaguesFragment)this.third);
                return;
            }
        }
    }
}
