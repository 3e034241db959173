package com.syvemex.app.ui;

import java.util.List;

final public class HomeListRunnable implements Runnable {
    public final int kind;
    public final HomeFragment fragment;
    public final List listField;

    /**
     * Argument order picks the action: fragment first means kind 0, which applies stream
     * snapshots.
     */
    public HomeListRunnable(HomeFragment homeFragment, List list) {
        this.kind = 0;
        this.fragment = homeFragment;
        this.listField = list;
    }

    /**
     * List first means kind 1, which applies sync events.
     */
    public HomeListRunnable(List list, HomeFragment homeFragment) {
        this.kind = 1;
        this.listField = list;
        this.fragment = homeFragment;
    }

    @Override
    final public void run() {
        switch (this.kind) {
            default: {
                HomeFragment.applySyncEvents(this.fragment, this.listField);
                return;
            }
            case 0: 
        }
        HomeFragment.applyStreamSnapshots(this.fragment, this.listField);
    }
}
