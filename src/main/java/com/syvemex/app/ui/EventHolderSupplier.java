package com.syvemex.app.ui;

import kotlin.jvm.functions.Function0;

/**
 * The target is a LeaguesFragment, whose date label invoke() returns.
 */
final public class EventHolderSupplier implements Function0<Object> {
    public final int kind;
    public final Object target;

    public EventHolderSupplier(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    final public Object invoke() {
        return LeaguesFragment.dateLabel((LeaguesFragment)this.target);
    }
}
