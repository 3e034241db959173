/*
 * Routes clicks on the interstitial ad screen to one of three fragment handlers, chosen by the
 * kind fixed at construction.
 */
package com.syvemex.app.ui;

import android.view.View;

final public class InterstitialAdClickListener implements View.OnClickListener {
    public final int kind;
    public final InterstitialAdFragment fragment;

    public InterstitialAdClickListener(InterstitialAdFragment interstitialAdFragment, int n) {
        this.kind = n;
        this.fragment = interstitialAdFragment;
    }

    @Override
    final public void onClick(View view) {
        // Kind 0 leaves the switch and reaches onImageClicked below, kind 1 is the fallback, and
        // any other value, say 2, is a skip.
        switch (this.kind) {
            default: {
                InterstitialAdFragment.onSkipClicked(this.fragment, view);
                return;
            }
            case 1: {
                InterstitialAdFragment.onFallbackClicked(this.fragment, view);
                return;
            }
            case 0: 
        }
        InterstitialAdFragment.onImageClicked(this.fragment, view);
    }
}
