/*
 * Runs the update screen inside the app: a minimum version above the running one forces the update
 * gate. The Update button downloads the APK into the cache with visible progress. The install then
 * goes through the permission request, an installer session and, on failure, a viewer intent.
 * Later cases change the update entry of the server config, and the last case makes the installed
 * package newer than the running process to test the notice, the relaunch alarm and its clearing.
 */
package com.syvemex.app

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInstaller
import android.provider.Settings
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import com.syvemex.app.ui.HomeFragment
import com.syvemex.app.ui.UpdateFragment
import com.syvemex.app.update.UpdateInstaller
import com.syvemex.app.update.UpdateRelaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** In-app update: update gate, download with progress and hash check, install session, relaunch. */
class UpdateTest : AppTest() {
    private val app get() = activity.application
    /**
     * The downloaded APK is kept at this path in the cache for the install step and any later
     * retry.
     */
    private val apk get() = File(app.cacheDir, "updates/northwind-update.apk")
    private fun status() = find<TextView>(R.id.updateStatus).text.toString()
    private fun str(id: Int, vararg a: Any) = activity.getString(id, *a)
    /**
     * Cast to a mutable map so that a case can change the update entry before launch.
     */
    private fun update() = @Suppress("UNCHECKED_CAST") (server.config["update"] as MutableMap<String, Any>)

    private fun gate() {
        // 9.0.0 is above the running version, so boot stops at the update gate.
        server.config["min_app_version"] = "9.0.0"
        launch()
        waitFor("update gate") { hostFragment() is UpdateFragment && visible(R.id.updateAction) }
        assertEquals(str(R.string.update_now), find<TextView>(R.id.updateAction).text)
    }

    @Test fun requiredUpdateDownloadsWithProgressChecksTheHashAndCommitsAnInstallSession() {
        gate()
        val shown = mutableListOf<String>()
        // Keeps every text either view shows, since percent and status change faster than the
        // polls can see.
        for (id in listOf(R.id.updatePercent, R.id.updateStatus)) find<TextView>(id).doAfterTextChanged { shown += it.toString() }
        click(R.id.updateAction)
        // The download ends in the permission request because Robolectric starts with installs
        // from this app not allowed.
        waitFor("permission request") { status() == str(R.string.update_allow_install) }
        assertTrue(shown.containsAll(listOf("0%", str(R.string.update_progress, 100), "100%")))
        assertEquals(server.apk.toList(), apk.readBytes().toList())
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:com.syvemex.app", ask.action to ask.dataString)

        // The user allows installs and comes back: the kept APK goes into an installer session.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val f = hostFragment()!!
        // Stepping the fragment down to STARTED and back to RESUMED replays the return from
        // settings, which is when the screen checks the permission again.
        activity.supportFragmentManager.commit { setMaxLifecycle(f, Lifecycle.State.STARTED) }
        activity.supportFragmentManager.commit { setMaxLifecycle(f, Lifecycle.State.RESUMED) }
        val installer = app.packageManager.packageInstaller
        waitFor("install session") { installer.allSessions.size == 1 }
        // Robolectric's session reports without a status (a failure): the cached APK is offered again.
        waitFor("install prompt") { status() == str(R.string.update_confirm) }
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The fallback intent shares the cached file through the app's content provider rather
        // than by a file path.
        assertEquals("content://com.syvemex.app.updates/updates/northwind-update.apk", view.dataString)

        // A session waiting on the user starts the system's confirmation screen.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // The receiver is called directly, with a pending-user-action status and the confirmation
        // intent carried as the extra.
        UpdateInstaller.StatusReceiver().onReceive(app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
    }

    @Test fun wrongHashOrDisallowedSourceIsRefusedOnScreen() {
        update()["apk_sha256"] = "00".repeat(32)
        gate()
        click(R.id.updateAction)
        waitFor("bad hash") { status() == str(R.string.update_bad_hash) }
        // After a refusal the action turns into Retry, and the rejected file is gone.
        assertEquals(str(R.string.retry), find<TextView>(R.id.updateAction).text)
        assertFalse(apk.exists())
        // Without apk_url the file comes from the app's own store, which HostPolicy does not allow.
        update()["apk_url"] = ""
        val old = hostFragment()
        activity.reboot()
        // Waiting for a new, resumed UpdateFragment keeps the click from landing on the screen
        // left over from before the reboot.
        waitFor("gate again") { hostFragment().let { it is UpdateFragment && it !== old && it.isResumed } }
        click(R.id.updateAction)
        waitFor("unavailable") { status() == str(R.string.update_unavailable) }
    }

    @Test fun openAppEntersTheAppWhenNoUpdateIsNeeded() {
        // With the latest code at 106 no newer build is offered, so the screen only offers to open
        // the app.
        update()["latest_version_code"] = 106
        boot()
        // UpdateFragment is shown by hand, since nothing in this config forces it.
        activity.supportFragmentManager.commit { replace(R.id.fragmentHost, UpdateFragment()) }
        waitFor("update screen") { visible(R.id.updateAction) }
        assertEquals(str(R.string.update_open_app), find<TextView>(R.id.updateAction).text)
        assertTrue(shows(str(R.string.update_current, "1.2.48")))
        click(R.id.updateAction)
        waitFor("home") { hostFragment() is HomeFragment }
    }

    @Test fun staleProcessPostsTheNoticeSchedulesTheRelaunchAndTheRelaunchClearsIt() {
        boot()
        // Paused frames keep the looper clock still, so the kill UpdateRelaunch posts 400 ms ahead never runs.
        ShadowChoreographer.setPaused(true)
        // Raising the installed versionCode to 107 makes the running process older than the
        // installed package.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 107
        activity.supportFragmentManager.commit { replace(R.id.fragmentHost, UpdateFragment()) }
        waitFor("relaunch notice") { visible(R.id.updateStatus) && status() == str(R.string.update_done) }
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(1, notices.size())
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // Robolectric's shadow exposes the intent wrapped in the alarm's PendingIntent.
        val relaunch = shadowOf(alarm.operation).savedIntent
        assertTrue(relaunch.getBooleanExtra(UpdateRelaunch.EXTRA_FROM_UPDATE, false))
        // The alarm's intent starts the app again.
        launch(relaunch)
        // Starting the app with the relaunch flag removes the notice.
        assertEquals(0, notices.size())
    }
}
