/*
 * Forwards a click to UpgradeFragment.onSaveProfileClicked with the captured root view, label, app
 * and fragment plus the view that was clicked, so the listener itself holds no logic.
 */
package com.syvemex.app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvemex.app.PumApp;

/**
 * The upgrade form's save button.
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

    @Override
    public final void onClick(final View view) {
        // The fragment field is typed Fragment, but the constructor only stores an UpgradeFragment
        // in it, which this cast relies on.
        UpgradeFragment.onSaveProfileClicked(this.view, this.label, this.app, (UpgradeFragment) this.fragment, view);
    }
}
