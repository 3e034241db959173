/*
 * Supplies SimpleFragment with two string resources and two lambdas: one builds a text summary of
 * the session's guest account, and the other pushes AccountHubFragment onto the fragment host.
 */
package com.syvemex.app.ui

import androidx.fragment.app.Fragment
import com.syvemex.app.AppResources
import com.syvemex.app.PumApp

class ProfileFragment : SimpleFragment(
    AppResources.string.nav_profile,
    { accountSummary(it) },
    AppResources.string.account_title,
    { openAccountHub(it) },
) {
    companion object {
        /**
         * A null guest prints "unknown" for the type and "-" for every other field. Blank text
         * fields also print "-". trimIndent removes the common leading indentation of the template
         * lines.
         */
        private fun accountSummary(fragment: Fragment): String {
            val app = fragment.requireActivity().application as PumApp
            val guest = app.session.guest
            return """
        Type: ${guest?.accountType ?: "unknown"}
        Name: ${guest?.displayName.orEmpty().ifBlank { "-" }}
        Email: ${guest?.email.orEmpty().ifBlank { "-" }}
        Phone: ${guest?.phone.orEmpty().ifBlank { "-" }}
        Registered: ${guest?.registeredAt ?: "-"}
        """.trimIndent()
        }

        private fun openAccountHub(fragment: SimpleFragment) {
            // add, rather than replace, keeps this fragment underneath, and the "account"
            // back-stack entry lets Back pop the hub.
            fragment.parentFragmentManager
                .beginTransaction()
                .add(AppResources.id.fragmentHost, AccountHubFragment())
                .addToBackStack("account")
                .commit()
        }
    }
}
