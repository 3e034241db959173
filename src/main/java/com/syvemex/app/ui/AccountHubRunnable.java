package com.syvemex.app.ui;

import com.syvemex.app.PumApp;

/**
 * Runs one account action for the hub fragment, chosen by kind.
 */
final public class AccountHubRunnable implements Runnable {
    public final int kind;
    public final PumApp app;
    public final AccountHubFragment fragment;

    public AccountHubRunnable(int n, PumApp pumApp, AccountHubFragment accountHubFragment) {
        this.kind = n;
        this.app = pumApp;
        this.fragment = accountHubFragment;
    }

    @Override
    final public void run() {
        // Kind 0 resets the device and kind 1 deletes the account. Any other value, not only 2,
        // runs the logout.
        switch (this.kind) {
            default: {
                AccountHubFragment.logoutInBackground(this.app, this.fragment);
                return;
            }
            case 1: {
                AccountHubFragment.deleteAccountInBackground(this.app, this.fragment);
                return;
            }
            case 0: 
        }
        AccountHubFragment.resetDeviceInBackground(this.app, this.fragment);
    }
}
