/*
 * Settings screen built on SimpleFragment: the body shows the API base, config source, issue time
 * and upload cap, with fixed channel, id and version text, and the action opens UpdateFragment.
 */
package com.syvemex.app.ui

import androidx.fragment.app.commit
import com.syvemex.app.PumApp
import com.syvemex.app.R

class SettingsFragment : SimpleFragment(
    R.string.settings,
    { fragment ->
        val app = fragment.requireActivity().application as PumApp
        val s = app.session
        /**
         * With no config, each config value prints as "null".
         */
        val cfg = s.config
        """
        API: ${s.apiBase}
        Config: ${cfg?.source} ${cfg?.issuedAt}
        Upload cap: ${cfg?.maxUploadKbps} kbps
        Channel: prod
        Id: com.syvemex.app
        Version: 1.2.48 (106)
        """.trimIndent()
    },
    R.string.app_update,
    { fragment ->
        val f = UpdateFragment()
        fragment.parentFragmentManager.commit {
            replace(R.id.fragmentHost, f)
            addToBackStack("update")
        }
    }
)
