/*
 * Forwards a click to LeaguesFragment.selectSport together with the sport card and root view
 * captured at construction.
 */
package com.syvemex.app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.syvemex.app.content.SportCard;

final public class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object argument;
    public final View root;
    public final Fragment fragment;

    /**
     * Used for SportCard clicks on the LeaguesFragment.
     */
    public HomeClickListener(Fragment fragment, SportCard sportCard, View view, int n) {
        this.kind = n;
        this.fragment = fragment;
        this.argument = sportCard;
        this.root = view;
    }

    @Override
    final public void onClick(View view) {
        // Kind is never read, and the fragment is cast only here, so a fragment of another type
        // fails when the view is clicked.
        LeaguesFragment.selectSport((LeaguesFragment)this.fragment, (SportCard)this.argument, this.root, view);
    }
}
