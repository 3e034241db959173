/*
 * Shows a text summary of the current guest account and wires buttons that open the upgrade and
 * recovery screens or run logout, device reset and account deletion. Those session calls block, so
 * each runs on a new single-thread executor and returns to the main thread via runOnUiThread
 * before asking MainActivity to reboot. Reset and delete first ask for confirmation in an
 * AlertDialog, and a failed delete shows its message in a Toast instead of rebooting. The summary
 * is built once when the view is created and isn't updated afterwards.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.syvemex.app.MainActivity
import com.syvemex.app.PumApp
import com.syvemex.app.R
import java.util.concurrent.Executors

class AccountHubFragment : Fragment(R.layout.fragment_account_hub) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as PumApp
        // Read once; with no guest, Type shows "guest", the Name, Email and Phone lines show the
        // text null, and Recovery shows "not set".
        val g = app.session.guest
        val body = view.findViewById<TextView>(R.id.accountBody)
        val sb = StringBuilder()
        sb.append("Type: ").append(g?.accountType ?: "guest").append('\n')
        // ifBlank turns an empty or whitespace-only value into "-".
        sb.append("Name: ").append(g?.displayName?.ifBlank { "-" }).append('\n')
        sb.append("Email: ").append(g?.email?.ifBlank { "-" }).append('\n')
        sb.append("Phone: ").append(g?.phone?.ifBlank { "-" }).append('\n')
        sb.append("Recovery: ").append(if (g?.hasRecovery == true) "set" else "not set")
        sb.append("\nClear data / reinstall makes a new guest unless you recover.")
        body.text = sb.toString()

        view.findViewById<Button>(R.id.btnUpgrade).setOnClickListener {
            // Added to the back stack, so Back returns to this hub.
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentHost, UpgradeFragment())
                .addToBackStack("upgrade")
                .commit()
        }
        view.findViewById<Button>(R.id.btnRecover).setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentHost, RecoverFragment())
                .addToBackStack("recover")
                .commit()
        }
        view.findViewById<Button>(R.id.btnLogout).setOnClickListener {
            // logout may make a revoke request, so it runs off the main thread; if the fragment
            // has lost its activity by then, no reboot happens.
            Executors.newSingleThreadExecutor().execute {
                app.session.logout()
                activity?.runOnUiThread {
                    (activity as? MainActivity)?.reboot()
                }
            }
        }
        view.findViewById<Button>(R.id.btnReset).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.account_reset)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    Executors.newSingleThreadExecutor().execute {
                        // resetDevice revokes, wipes local ids and registers a new guest before
                        // the reboot.
                        app.session.resetDevice()
                        activity?.runOnUiThread {
                            (activity as? MainActivity)?.reboot()
                        }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        // Built from whatever config the session holds at this moment, which may be null.
        SocialLinks.bind(
            view,
            SocialLinkSet.from((requireActivity().application as PumApp).session.config),
        )
        view.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.account_delete_confirm)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    Executors.newSingleThreadExecutor().execute {
                        // Unlike logout and resetDevice, this returns a Result the UI can act on.
                        val res = app.session.deleteAccount()
                        activity?.runOnUiThread {
                            // On failure the screen stays and shows the message; on success the
                            // session and ids are gone, so the app reboots.
                            if (res.isFailure) {
                                Toast.makeText(
                                    requireContext(),
                                    res.exceptionOrNull()?.message,
                                    Toast.LENGTH_LONG,
                                ).show()
                            } else {
                                (activity as? MainActivity)?.reboot()
                            }
                        }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
