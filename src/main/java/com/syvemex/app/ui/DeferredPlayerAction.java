package com.syvemex.app.ui;

import android.widget.TextView;

import com.syvemex.app.PumApp;

/**
 * target and view hold different types per mode, and run casts them by $types.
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

    /**
     * Only 0 or 1 fit here. 0 needs a refreshTick runnable and 1 a statsTick runnable. Any other
     * value casts the Runnable to UpgradeFragment and throws.
     */
    public DeferredPlayerAction(Runnable runnable, PlayerFragment playerFragment, String str, String str2, String str3, String str4, PumApp pumApp, int i) {
        this.$types = i;
        this.target = runnable;
        this.view = playerFragment;
        this.$eventId = str;
        this.$playToken = str2;
        this.$playTokenExpiresAt = str3;
        this.$playerSessionId = str4;
        this.app = pumApp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$types) {
            case 0:
                PlayerFragment$refreshTick$1.performGrantRefresh((PlayerFragment$refreshTick$1) this.target, (PlayerFragment) this.view, this.$eventId, this.$playToken, this.$playTokenExpiresAt, this.$playerSessionId, this.app);
                return;
            case 1:
                PlayerFragment$statsTick$1.reportMetrics((PlayerFragment$statsTick$1) this.target, (PlayerFragment) this.view, this.$eventId, this.$playToken, this.$playTokenExpiresAt, this.$playerSessionId, this.app);
                return;
            default:
                UpgradeFragment.submitUpgrade(this.app, this.$eventId, this.$playToken, this.$playTokenExpiresAt, this.$playerSessionId, (UpgradeFragment) this.target, (TextView) this.view);
                return;
        }
    }
}
