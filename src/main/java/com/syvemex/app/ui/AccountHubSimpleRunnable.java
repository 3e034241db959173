package com.syvemex.app.ui;

final public class AccountHubSimpleRunnable implements Runnable {
    public final int kind;
    public final AccountHubFragment fragment;

    public AccountHubSimpleRunnable(AccountHubFragment accountHubFragment, int n) {
        this.kind = n;
        this.fragment = accountHubFragment;
    }

    @Override
    final public void run() {
        // Kind 0 reboots after a reset. Every other value reboots after logout.
        switch (this.kind) {
            default: {
                AccountHubFragment.rebootAfterLogout(this.fragment);
                return;
            }
            case 0: 
        }
        AccountHubFragment.rebootAfterReset(this.fragment);
    }
}
