package com.syvemex.app

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syvemex.app.ui.HomeFragment
import com.syvemex.app.ui.SettingsFragment
import com.syvemex.app.ui.UpdateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account hub, profile and settings. */
class AccountTest : AppTest() {
    private val session get() = (activity.application as PumApp).session

    private fun type(id: Int, text: String) = find<EditText>(id).setText(text)
    private fun status() = find<TextView>(R.id.upgradeStatus).text.toString()
    private fun openHub() {
        click(R.id.appBarAccount)
        click(R.id.simpleAction)
    }
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
    private fun rebootedInto(what: String, cond: (String) -> Boolean) =
        waitFor("home as $what") { visible(R.id.mainShell) && hostFragment() is HomeFragment && session.guest?.accountId?.let(cond) == true }

    @Test fun upgradeShowsTheRecoveryCodeAndRecoverBringsTheAccountBack() {
        boot()
        click(R.id.appBarAccount)
        assertTrue(shows("Type: guest"))
        click(R.id.simpleAction)
        click(R.id.btnUpgrade)
        val account = server.accounts[session.guest!!.accountId]!!
        type(R.id.fieldName, "Ana")
        type(R.id.fieldEmail, "ana@example.com")
        type(R.id.fieldPassword, "pw-1")
        type(R.id.fieldPasswordConfirm, "pw-2")
        click(R.id.btnSaveProfile)
        assertEquals("Passwords do not match", status())
        assertEquals("guest", account.type)
        type(R.id.fieldPasswordConfirm, "pw-1")
        click(R.id.btnSaveProfile)
        waitFor("recovery code") { status().startsWith("Recovery code: ") }
        assertEquals("Recovery code: ${account.recoveryCode}", status())
        assertEquals(listOf("registered", "Ana", "ana@example.com"), listOf(account.type, account.name, account.email))

        activity.supportFragmentManager.popBackStack()
        waitFor("hub") { shows("Type: registered") }
        click(R.id.btnReset)
        confirm()
        rebootedInto("a new guest") { it != account.id }
        assertTrue(server.sessions.values.filter { it.accountId == account.id }.all { it.revoked })

        openHub()
        click(R.id.btnRecover)
        type(R.id.recoverEmail, "ana@example.com")
        type(R.id.recoverCode, account.recoveryCode)
        click(R.id.btnRecoverGo)
        rebootedInto("the recovered account") { it == account.id }
        click(R.id.appBarAccount)
        assertTrue(shows("Type: registered") && shows("Email: ana@example.com"))
    }

    @Test fun logoutAndDeleteAFailedDeleteKeepsTheSession() {
        boot()
        val first = session.guest!!
        openHub()
        click(R.id.btnLogout)
        rebootedInto("a new guest") { it != first.accountId }
        assertTrue(server.sessions[first.sessionToken]!!.revoked)

        val second = session.guest!!
        openHub()
        server.sessions[second.sessionToken]!!.revoked = true
        click(R.id.btnDelete)
        confirm()
        waitFor("error toast") { ShadowToast.getTextOfLatestToast()?.contains("unauthorized") == true }
        assertEquals(second, session.guest)
        server.sessions[second.sessionToken]!!.revoked = false
        click(R.id.btnDelete)
        confirm()
        rebootedInto("a fresh guest") { it != second.accountId }
        assertFalse(server.accounts.containsKey(second.accountId))
    }

    @Test fun settingsShowsDiagnosticsAndOpensTheUpdateScreen() {
        boot()
        click(R.id.menuButton)
        click(R.id.menuVersion)
        waitFor("settings") { hostFragment() is SettingsFragment }
        assertTrue(shows("API: https://app.example") && shows("Config: bootstrap_a") && shows("Version: 1.2.48 (106)"))
        click(R.id.simpleAction)
        waitFor("update screen") { hostFragment() is UpdateFragment }
    }
}
