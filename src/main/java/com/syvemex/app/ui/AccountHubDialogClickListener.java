package com.syvemex.app.ui;

import android.content.DialogInterface;

import com.syvemex.app.PumApp;

/**
 * Button handler for the hub's confirmation dialogs. The dialog and button index are passed
 * through unchanged.
 */
final public class AccountHubDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PumApp app;
    public final AccountHubFragment fragment;

    public AccountHubDialogClickListener(int n, PumApp pumApp, AccountHubFragment accountHubFragment) {
        this.kind = n;
        this.app = pumApp;
        this.fragment = accountHubFragment;
    }

    @Override
    final public void onClick(DialogInterface dialogInterface, int n) {
        // Kind 0 confirms a reset. Any other value confirms deletion, so a wrong kind leads to the
        // delete path.
        switch (this.kind) {
            default: {
                AccountHubFragment.onDeleteConfirmed(this.app, this.fragment, dialogInterface, n);
                return;
            }
            case 0: 
        }
        AccountHubFragment.onResetConfirmed(this.app, this.fragment, dialogInterface, n);
    }
}
