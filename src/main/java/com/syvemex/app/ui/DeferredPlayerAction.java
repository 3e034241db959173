/*
 * Defers an account upgrade: it captures the app, the form's name, email, phone and password, the
 * UpgradeFragment and a TextView, and when run hands every one of them to
 * UpgradeFragment.submitUpgrade in that order.
 */
package com.syvemex.app.ui;

import android.widget.TextView;

import com.syvemex.app.PumApp;

/**
 * Runs the upgrade of the account form: target is the UpgradeFragment and view its status text.
 */
public final class DeferredPlayerAction implements Runnable {
    public final String name;
    public final String email;
    public final String phone;
    public final String password;
    public final int $types;
    public final PumApp app;
    public final Object target;
    public final Object view;

    public DeferredPlayerAction(PumApp pumApp, String name, String email, String phone, String password, UpgradeFragment upgradeFragment, TextView textView) {
        this.$types = 2;
        this.app = pumApp;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.target = upgradeFragment;
        this.view = textView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // target and view are held as Object; the constructor only ever stores an UpgradeFragment
        // and a TextView in them, which these two casts rely on.
        UpgradeFragment.submitUpgrade(this.app, this.name, this.email, this.phone, this.password, (UpgradeFragment) this.target, (TextView) this.view);
    }
}
