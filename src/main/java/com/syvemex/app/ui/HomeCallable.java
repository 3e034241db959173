package com.syvemex.app.ui;

import java.util.concurrent.Callable;

final public class HomeCallable implements Callable {
    public final int kind;
    public final HomeFragment fragment;

    public HomeCallable(HomeFragment homeFragment, int n) {
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    final public Object call() {
        // Kind 0 fetches web request events. Every other value fetches request counts.
        switch (this.kind) {
            default: {
                return HomeFragment.fetchRequestCounts(this.fragment);
            }
            case 0: 
        }
        return HomeFragment.fetchWebRequestEvents(this.fragment);
    }
}
