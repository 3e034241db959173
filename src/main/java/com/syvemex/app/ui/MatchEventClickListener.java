package com.syvemex.app.ui;

import android.view.View;

import com.syvemex.app.content.MatchEvent;

final public class MatchEventClickListener implements View.OnClickListener {
    public final int kind;
    public final MatchEvent event;
    public final g1.l_2 onEventClick;

    public MatchEventClickListener(g1.l_2 eventClickListener, MatchEvent matchEvent, int n) {
        this.kind = n;
        this.onEventClick = eventClickListener;
        this.event = matchEvent;
    }

    @Override
    final public void onClick(View view) {
        // Kind 0 is the watch button, and every other value is the card itself. Both pass the same
        // listener and event through.
        switch (this.kind) {
            default: {
                EventAdapter.Holder.onCardClick(this.onEventClick, this.event, view);
                return;
            }
            case 0: 
        }
        EventAdapter.Holder.onWatchClick(this.onEventClick, this.event, view);
    }
}
