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
     * Fixes kind 1 and stores a String, which only case 1 casts.
     */
    public HomeClickListener(HomeFragment homeFragment, View view, String string) {
        this.kind = 1;
        this.fragment = homeFragment;
        this.root = view;
        this.argument = string;
    }

    /**
     * Used for SportCard clicks. Kind 0 goes to HomeFragment and any other value except 1 goes to
     * LeaguesFragment. Passing 1 here fails the String cast.
     */
    public HomeClickListener(Fragment fragment, SportCard sportCard, View view, int n) {
        this.kind = n;
        this.fragment = fragment;
        this.argument = sportCard;
        this.root = view;
    }

    @Override
    final public void onClick(View view) {
        // root is the view captured at creation, and the clicked view is passed separately.
        switch (this.kind) {
            default: {
                LeaguesFragment.selectSport((LeaguesFragment)this.fragment, (SportCard)this.argument, this.root, view);
                return;
            }
            case 1: {
                HomeFragment.onTabClicked((HomeFragment)this.fragment, this.root, (String)this.argument, view);
                return;
            }
            case 0: 
        }
        HomeFragment.onSportClicked((HomeFragment)this.fragment, (SportCard)this.argument, this.root, view);
    }
}
