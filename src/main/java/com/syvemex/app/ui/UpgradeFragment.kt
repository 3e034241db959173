package com.syvemex.app.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R

// SKELETON (base-compiles): replaced by the real class.
class UpgradeFragment : Fragment(R.layout.fragment_account_form) {
    companion object {
        @JvmStatic fun onSaveProfileClicked(root: View, status: TextView, app: PumApp, f: UpgradeFragment, clicked: View) { TODO() }
        @JvmStatic fun submitUpgrade(app: PumApp, name: String, email: String, phone: String, password: String, f: UpgradeFragment, status: TextView) { TODO() }
        @JvmStatic fun showUpgradeResult(result: Any?, status: TextView, f: UpgradeFragment) { TODO() }
    }
}
