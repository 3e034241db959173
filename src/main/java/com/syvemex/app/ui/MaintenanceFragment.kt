package com.syvemex.app.ui

import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R

/** Shown at boot instead of the home screen while the config says maintenance. */
class MaintenanceFragment : SimpleFragment(R.string.maintenance_title, FragmentMapper(1)) {
    companion object {
        /** The config's announcement, or the stock maintenance text when it has none. */
        @JvmStatic
        fun announcementText(fragment: Fragment): String {
            val app = fragment.requireActivity().application as PumApp
            return app.session.config?.announcement.orEmpty().ifBlank { fragment.getString(R.string.maintenance_body) }
        }
    }
}
