package com.syvemex.app.ui;


import org.videolan.libvlc.Media;

import kotlin.jvm.functions.Function1;

/**
 * The target is the PlayerFragment for kind 1, but for kind 2 it must be a libvlc Media that
 * receives the option string.
 */
final public class FragmentResultMapper implements Function1<String, Object> {
    public final int kind;
    public final Object target;

    public FragmentResultMapper(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    final public Object invoke(String object) {
        switch (this.kind) {
            case 1: {
                return PlayerFragment.onFrameCaptured((PlayerFragment)this.target, (String)object);
            }
            default: {
                return PlayerFragment.addMediaOption((Media)this.target, (String)object);
            }
        }
    }
}
