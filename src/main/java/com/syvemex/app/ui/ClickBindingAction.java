package com.syvemex.app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvemex.app.PumApp;

/**
 * kind is fixed by the constructor used: 1 for upgrade, 0 for recover.
 */
public final class ClickBindingAction implements View.OnClickListener {
    public final Fragment fragment;
    public final PumApp app;
    public final int kind;
    public final TextView label;
    public final View view;

    public ClickBindingAction(final View view, final TextView label, final PumApp app, final UpgradeFragment fragment) {
        this.kind = 1;
        this.view = view;
        this.label = label;
        this.app = app;
        this.fragment = fragment;
    }

    /**
     * The parameter order differs from the upgrade constructor; label comes last here.
     */
    public ClickBindingAction(final View view, final PumApp app, final RecoverFragment fragment, final TextView label) {
        this.kind = 0;
        this.view = view;
        this.app = app;
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                // The captured view and the clicked view are separate arguments.
                RecoverFragment.onRecoverClicked(this.view, this.app, (RecoverFragment) this.fragment, this.label, view);
                break;
            }
            default: {
                UpgradeFragment.onSaveProfileClicked(this.view, this.label, this.app, (UpgradeFragment) this.fragment, view);
                break;
            }
        }
    }
}
