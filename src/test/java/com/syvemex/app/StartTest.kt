/*
 * Launches the main activity against the test server and checks what the boot sequence shows: home
 * with the data file's events, a failure screen with retry, fallback to the last accepted config
 * envelope, the maintenance and update gates, and the drawer with its counts, links and network
 * banner. Faults are switched on at the server before a launch or reboot. Each check polls with
 * waitFor until the UI catches up.
 */
package com.syvemex.app

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.syvemex.app.ui.EventListFragment
import com.syvemex.app.ui.HomeFragment
import com.syvemex.app.ui.MaintenanceFragment
import com.syvemex.app.ui.UpdateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Start, drawer and shell. */
class StartTest : AppTest() {
    private val session get() = (activity.application as PumApp).session

    @Test fun bootsToHomeListingTheDataFileEvents() {
        boot()
        waitFor("live events") { shows("Northbridge FC") && shows("Coastal Kings") }
        assertEquals("bootstrap_a", session.config!!.source)
        // The guest token the app holds must be one the server issued in this run.
        assertTrue(server.sessions.values.any { it.token == session.guest!!.sessionToken })
    }

    @Test fun serverDownShowsStartupFailedAndRetryBootsOnceItIsUp() {
        server.stop()
        launch()
        // Checked right after launch, before any wait, so the overlay covers the shell from the
        // start.
        assertTrue(visible(R.id.bootOverlay) && !visible(R.id.mainShell))
        waitFor("retry") { visible(R.id.bootRetry) }
        assertTrue(find<TextView>(R.id.bootStatus).text.startsWith(activity.getString(R.string.startup_failed)))
        // A new server is started with the same data and stored back in the server field, so the
        // later steps use it.
        server = StubServer.start(data)
        click(R.id.bootRetry)
        waitFor("home") { hostFragment() is HomeFragment }
    }

    @Test fun badSignatureAndExpiredEnvelopesAreRefusedInFavourOfTheLastGoodOne() {
        // A bad signature on the very first launch leaves no cached envelope to fall back on, so
        // boot fails and offers retry.
        server.badSignature = true
        launch()
        waitFor("retry") { visible(R.id.bootRetry) }
        server.badSignature = false
        click(R.id.bootRetry)
        waitFor("home") { hostFragment() is HomeFragment }
        for (fault in listOf({ server.expiredEnvelope = true }, { server.badSignature = true })) {
            // Both flags are cleared before each fault, so each reboot faces exactly one fault.
            server.expiredEnvelope = false; server.badSignature = false
            fault()
            activity.reboot()
            // Source "cache" shows that the refused envelope was replaced by the one stored from
            // the last good boot.
            waitFor("home again") { hostFragment() is HomeFragment && session.config?.source == "cache" }
        }
    }

    @Test fun maintenanceAndRequiredUpdateShowTheirScreens() {
        server.config["maintenance"] = true
        server.config["announcement"] = "Back at six"
        launch()
        waitFor("maintenance") { hostFragment() is MaintenanceFragment && shows("Back at six") }
        // Maintenance is still on here, so reaching UpdateFragment shows that the update gate wins
        // over maintenance.
        server.config["min_app_version"] = "9.0.0"
        activity.reboot()
        waitFor("update gate") { hostFragment() is UpdateFragment }
    }

    @Test fun drawerCountsLinksVersionAndNetworkBanner() {
        boot()
        waitFor("live count") { activity.findViewById<View>(R.id.nav_live).findViewById<TextView>(R.id.drawerCount).text == "2" }
        click(R.id.menuButton)
        assertTrue(visible(R.id.menuDrawer) && shows("1.2.48"))
        find<View>(R.id.menuSocial).findViewById<View>(R.id.socialTelegram).performClick()
        assertEquals("https://t.me/matchday", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.nav_upcoming)
        assertTrue(!visible(R.id.menuDrawer) && hostFragment() is HomeFragment)
        waitFor("upcoming tab") { shows("Riverside United") }
        click(R.id.menuButton)
        click(R.id.menuLiveNow)
        waitFor("full live list") { hostFragment() is EventListFragment }

        // Robolectric keeps the callbacks the app registered; calling them by hand simulates
        // losing and regaining the network.
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        callbacks.forEach { it.onLost(activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!) }
        waitFor("offline banner") { find<TextView>(R.id.networkBanner).text == activity.getString(R.string.network_offline) }
        callbacks.forEach { it.onAvailable(activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!) }
        waitFor("online banner") { find<TextView>(R.id.networkBanner).text == activity.getString(R.string.network_online) }
    }
}
