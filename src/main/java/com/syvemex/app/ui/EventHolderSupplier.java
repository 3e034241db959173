package com.syvemex.app.ui;

/**
 * The type of target depends on kind. It is an EventAdapter.Holder for kinds 0 and 1 and a
 * LeaguesFragment for any other value. A mismatch throws ClassCastException in b().
 */
final public class EventHolderSupplier implements g1.a_2 {
    public final int kind;
    public final Object target;

    public EventHolderSupplier(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    final public Object b() {
        switch (this.kind) {
            default: {
                return LeaguesFragment.dateLabel((LeaguesFragment)this.target);
            }
            case 1: {
                return EventAdapter.Holder.hideAwayInitials((EventAdapter.Holder)this.target);
            }
            case 0: 
        }
        return EventAdapter.Holder.hideHomeInitials((EventAdapter.Holder)this.target);
    }
}
