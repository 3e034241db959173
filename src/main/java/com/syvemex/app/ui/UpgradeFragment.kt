package com.syvemex.app.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R
import java.util.concurrent.Executors

/** Upgrade form: turns the guest into an account and shows its recovery code. */
class UpgradeFragment : Fragment(R.layout.fragment_account_form) {
    override fun onViewCreated(root: View, state: Bundle?) {
        val app = requireActivity().application as PumApp
        val status = root.findViewById<TextView>(R.id.upgradeStatus)
        root.findViewById<Button>(R.id.btnSaveProfile).setOnClickListener(ClickBindingAction(root, status, app, this))
    }

    companion object {
        @JvmStatic fun onSaveProfileClicked(root: View, status: TextView, app: PumApp, f: UpgradeFragment, clicked: View) {
            fun field(id: Int) = root.findViewById<EditText>(id).text.toString()
            val password = field(R.id.fieldPassword)
            // A mismatch is shown and nothing is sent.
            if (password != field(R.id.fieldPasswordConfirm)) {
                status.text = "Passwords do not match"
                return
            }
            // The fields are read on the main thread; the session call runs on a worker.
            Executors.newSingleThreadExecutor().execute(
                DeferredPlayerAction(app, field(R.id.fieldName), field(R.id.fieldEmail), field(R.id.fieldPhone), password, f, status)
            )
        }

        @JvmStatic fun submitUpgrade(app: PumApp, name: String, email: String, phone: String, password: String, f: UpgradeFragment, status: TextView) {
            val result = app.session.upgrade(name, email, phone, password)
            f.activity?.runOnUiThread(MultiFragmentViewRunnable(result, status, f, 13))
        }

        @JvmStatic fun showUpgradeResult(result: Any?, status: TextView, f: UpgradeFragment) {
            val r = result as Result<*>
            status.text = if (r.isSuccess) "Recovery code: ${r.getOrNull()}" else r.exceptionOrNull()?.message ?: "upgrade_failed"
        }
    }
}
