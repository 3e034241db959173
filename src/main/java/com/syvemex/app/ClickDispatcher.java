/*
 * Forwards a click to one of seven static MainActivity handlers, chosen by the route number fixed
 * at construction, so a single listener class serves many views. Routes 0 to 5 each have their own
 * handler, and every other value, negative ones included, goes to onBackdropClick.
 */
package com.syvemex.app;

import android.view.View;

/** Routes clicks from several views to the matching MainActivity handler. */
public final class ClickDispatcher implements View.OnClickListener {

    public final int route;

    public final MainActivity activity;

    public ClickDispatcher(MainActivity activity, int route) {
        this.route = route;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (route) {
            case 0: MainActivity.onMenuCloseClick(activity, view); break;
            case 1: MainActivity.onLiveDotClick(activity, view); break;
            case 2: MainActivity.onLiveNowClick(activity, view); break;
            case 3: MainActivity.onBootRetryClick(activity, view); break;
            case 4: MainActivity.onProfileClick(activity, view); break;
            case 5: MainActivity.onToggleDrawerClick(activity, view); break;
            default: MainActivity.onBackdropClick(activity, view); break;
        }
    }
}
