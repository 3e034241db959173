package com.syvemex.app.ui;

import android.view.View;

import com.syvemex.app.PumApp;

/**
 * Click handler for the hub's logout, reset and delete buttons.
 */
final public class AccountHubViewClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountHubFragment fragment;
    public final PumApp app;

    public AccountHubViewClickListener(int n, PumApp pumApp, AccountHubFragment accountHubFragment) {
        this.kind = n;
        this.fragment = accountHubFragment;
        this.app = pumApp;
    }

    /**
     * The two-argument form always means logout (kind 0).
     */
    public AccountHubViewClickListener(PumApp pumApp, AccountHubFragment accountHubFragment) {
        this.kind = 0;
        this.app = pumApp;
        this.fragment = accountHubFragment;
    }

    @Override
    final public void onClick(View view) {
        // Kind 1 is reset. Any value other than 0 or 1 reaches onDeleteClick, so an out-of-range
        // kind takes the delete path.
        switch (this.kind) {
            default: {
                AccountHubFragment.onDeleteClick(this.app, this.fragment, view);
                return;
            }
            case 1: {
                AccountHubFragment.onResetClick(this.app, this.fragment, view);
                return;
            }
            case 0: 
        }
        AccountHubFragment.onLogoutClick(this.app, this.fragment, view);
    }
}
