/*
 * One click listener class shared by many PlayerFragment controls: the integer given at
 * construction fixes which static handler an instance calls, and each call passes the fragment and
 * the clicked view. Cases 0 to 18 each map to one handler and any other value goes to
 * onMoviesChosen, so adding a control means adding a case before default and building the listener
 * with that number.
 */
package com.syvemex.app.ui;

import android.view.View;

public final class PlayerClickAction implements View.OnClickListener {
    public final int $types;
    public final PlayerFragment fragment;

    public PlayerClickAction(PlayerFragment playerFragment, int i) {
        this.$types = i;
        this.fragment = playerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // Cases are bare integers with no named constants, so renumbering one silently rewires
        // every listener built with that number.
        switch (this.$types) {
            case 0:
                PlayerFragment.onFullscreenClicked(this.fragment, it);
                return;
            case 1:
                PlayerFragment.onQualityButtonClicked(this.fragment, it);
                return;
            case 2:
                PlayerFragment.onRootTapped(this.fragment, it);
                return;
            case 3:
                PlayerFragment.onPipClicked(this.fragment, it);
                return;
            case 4:
                PlayerFragment.onSettingsClicked(this.fragment, it);
                return;
            case 5:
                PlayerFragment.onCaptureClicked(this.fragment, it);
                return;
            case 6:
                PlayerFragment.onRecordClicked(this.fragment, it);
                return;
            case 7:
                PlayerFragment.onCloseClicked(this.fragment, it);
                return;
            case 8:
                PlayerFragment.onPlayClicked(this.fragment, it);
                return;
            case 9:
                PlayerFragment.onZoomClicked(this.fragment, it);
                return;
            case 10:
                PlayerFragment.onLockClicked(this.fragment, it);
                return;
            case 11:
                PlayerFragment.onLockFabClicked(this.fragment, it);
                return;
            // Cases 12 to 19 route the downloads, browse, capture path and record path choices,
            // ending with the pictures and movies choices.
            case 12:
                PlayerFragment.onDownloadsChosen(this.fragment, it);
                return;
            case 13:
                PlayerFragment.onBrowseClicked(this.fragment, it);
                return;
            case 14:
                PlayerFragment.onCapturePathRow(this.fragment, it);
                return;
            case 15:
                PlayerFragment.onCapturePathPick(this.fragment, it);
                return;
            case 16:
                PlayerFragment.onRecordPathRow(this.fragment, it);
                return;
            case 17:
                PlayerFragment.onRecordPathPick(this.fragment, it);
                return;
            case 18:
                PlayerFragment.onPicturesChosen(this.fragment, it);
                return;
            // Any value outside 0 to 18 lands here, so a mistyped number opens the movies choice
            // instead of failing.
            default:
                PlayerFragment.onMoviesChosen(this.fragment, it);
                return;
        }
    }
}
