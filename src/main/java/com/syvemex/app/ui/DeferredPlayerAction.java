package com.syvemex.app.ui;

import android.widget.TextView;

import com.syvemex.app.PumApp;

/**
 * Runs the upgrade of the account form: target is the UpgradeFragment and view its status text.
 */
public final class DeferredPlayerAction implements Runnable {
    public final String $eventId;
    public final String $playToken;
    public final String $playTokenExpiresAt;
    public final String $playerSessionId;
    public final int $types;
    public final PumApp app;
    public final Object target;
    public final Object view;

    /**
     * Always mode 2: target is the UpgradeFragment and view is the TextView. The four strings are
     * handed on in the same order they arrive.
     */
    public DeferredPlayerAction(PumApp pumApp, String str, String str2, String str3, String str4, UpgradeFragment upgradeFragment, TextView textView) {
        this.$types = 2;
        this.app = pumApp;
        this.$eventId = str;
        this.$playToken = str2;
        this.$playTokenExpiresAt = str3;
        this.$playerSessionId = str4;
        this.target = upgradeFragment;
        this.view = textView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UpgradeFragment.submitUpgrade(this.app, this.$eventId, this.$playToken, this.$playTokenExpiresAt, this.$playerSessionId, (UpgradeFragment) this.target, (TextView) this.view);
    }
}
