/*
 * Drives the leagues screen's day navigation: each instance holds a fragment, the root view and a
 * kind, and forwards both the root and the clicked view to the chosen handler.
 */
package com.syvemex.app.ui;

import android.view.View;

final public class LeaguesClickListener implements View.OnClickListener {
    public final int kind;
    public final View root;
    public final LeaguesFragment fragment;

    public LeaguesClickListener(LeaguesFragment leaguesFragment, View view, int n) {
        this.kind = n;
        this.fragment = leaguesFragment;
        this.root = view;
    }

    @Override
    final public void onClick(View view) {
        // Kind 1 goes back a day, 2 goes forward, 0 falls out of the switch to openDatePicker, and
        // any other value, such as 3, jumps to today.
        switch (this.kind) {
            default: {
                LeaguesFragment.goToToday(this.fragment, this.root, view);
                return;
            }
            case 2: {
                LeaguesFragment.nextDay(this.fragment, this.root, view);
                return;
            }
            case 1: {
                LeaguesFragment.previousDay(this.fragment, this.root, view);
                return;
            }
            case 0: 
        }
        LeaguesFragment.openDatePicker(this.fragment, this.root, view);
    }
}
