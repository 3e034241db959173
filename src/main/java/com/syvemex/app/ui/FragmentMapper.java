package com.syvemex.app.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

/**
 * Holds no target, so the argument to invoke() is the fragment itself: the maintenance screen's
 * body text.
 */
final public class FragmentMapper implements Function1<Fragment, CharSequence> {
    public final int kind;

    public FragmentMapper(int n) {
        this.kind = n;
    }

    @Override
    final public CharSequence invoke(Fragment fragment) {
        return MaintenanceFragment.announcementText(fragment);
    }
}
