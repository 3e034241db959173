package com.syvemex.app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Carries the search text and root view captured at creation. The return value tells the TextView
 * whether the action was consumed.
 */
final public class EventListEditorActionListener implements TextView.OnEditorActionListener {
    public final View root;
    public final EventListFragment fragment;
    public final String text;

    public EventListEditorActionListener(EventListFragment eventListFragment, View view, String string) {
        this.fragment = eventListFragment;
        this.text = string;
        this.root = view;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        return EventListFragment.onSearchAction(this.fragment, this.text, this.root, textView, n, keyEvent);
    }
}
