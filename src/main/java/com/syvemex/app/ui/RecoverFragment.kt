/*
 * Recovers an account from the email, phone and code typed on the recover screen. A click reads
 * the fields and hands them to a background thread, which calls the session's recover. The Result
 * then goes back to the UI thread, which restarts the main activity on success or shows the error
 * text.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.MainActivity
import com.syvemex.app.PumApp
import com.syvemex.app.R
import java.util.concurrent.Executors

class RecoverFragment : Fragment(R.layout.fragment_account_recover) {
    override fun onViewCreated(root: View, state: Bundle?) {
        val app = requireActivity().application as PumApp
        val status = root.findViewById<TextView>(R.id.recoverStatus)
        root.findViewById<Button>(R.id.btnRecoverGo).setOnClickListener {
            // The fields are read on the click thread before the task starts, so the task works on
            // a snapshot of the inputs.
            val email = root.findViewById<EditText>(R.id.recoverEmail).text.toString()
            val phone = root.findViewById<EditText>(R.id.recoverPhone).text.toString()
            val code = root.findViewById<EditText>(R.id.recoverCode).text.toString()
            // A new executor is created on every click, so repeated taps run recoveries at the
            // same time.
            // Shut down once its one task is queued, so the worker thread ends after it.
            Executors.newSingleThreadExecutor().apply { execute { recoverAccount(app, email, phone, code, this@RecoverFragment, status) }; shutdown() }
        }
    }

    private fun recoverAccount(
        app: PumApp,
        email: String,
        phone: String,
        code: String,
        f: RecoverFragment,
        status: TextView
    ) {
        val result = app.session.recover(email, phone, code)
        // activity is null once the fragment is detached, and then the result is dropped without
        // being shown.
        f.activity?.runOnUiThread { showRecoverResult(result, f, status) }
    }

    private fun showRecoverResult(
        result: Result<*>,
        f: RecoverFragment,
        status: TextView
    ) {
        if (result.isSuccess) {
            (f.activity as? MainActivity)?.reboot()
        } else {
            // A failure with no message shows the fixed "recovery_failed" text instead.
            status.text = result.exceptionOrNull()?.message ?: "recovery_failed"
        }
    }
}
