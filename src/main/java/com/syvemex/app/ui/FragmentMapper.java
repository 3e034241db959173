package com.syvemex.app.ui;

import androidx.fragment.app.Fragment;

import com.syvemex.app.content.PlayerCard;

/**
 * Holds no target, so the argument to e() is the fragment or card itself. Kinds 0 to 4 are listed.
 * Kind 5 or anything else opens the update screen and expects a SimpleFragment.
 */
final public class FragmentMapper implements g1.l_2 {
    public final int kind;

    public FragmentMapper(int n) {
        this.kind = n;
    }

    @Override
    final public Object e(Object object) {
        switch (this.kind) {
            default: {
                return SettingsFragment.openUpdate((SimpleFragment)object);
            }
            case 4: {
                return SettingsFragment.buildDiagnostics((Fragment)object);
            }
            case 3: {
                return ProfileFragment.openAccountHub((SimpleFragment)object);
            }
            case 2: {
                return ProfileFragment.accountSummary((Fragment)object);
            }
            case 1: {
                return MaintenanceFragment.announcementText((Fragment)object);
            }
            case 0: 
        }
        return EventDetailFragment.playerName((PlayerCard)object);
    }
}
