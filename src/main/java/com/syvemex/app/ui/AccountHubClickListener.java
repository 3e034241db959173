package com.syvemex.app.ui;

import android.view.View;

final public class AccountHubClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountHubFragment fragment;

    public AccountHubClickListener(AccountHubFragment accountHubFragment, int n) {
        this.kind = n;
        this.fragment = accountHubFragment;
    }

    @Override
    final public void onClick(View view) {
        // Kind 0 handles the upgrade button. Every other value handles recover.
        switch (this.kind) {
            default: {
                AccountHubFragment.onRecoverClick(this.fragment, view);
                return;
            }
            case 0: 
        }
        AccountHubFragment.onUpgradeClick(this.fragment, view);
    }
}
