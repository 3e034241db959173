/*
 * Runs the app's single screen: a boot overlay while the session refreshes on a background thread,
 * then an update gate, a maintenance gate or the main shell, with every screen swapped into the
 * one fragment host. Refresh results and network changes come back to the main thread as tasks
 * posted to the main handler, and taps reach the companion's static functions through dispatcher
 * objects built with this activity. boot has to finish successfully before enterApp runs, and
 * enterApp is what opens a deep link that arrived earlier. The flags, the parked home tab and the
 * pending requests are held only in this instance.
 */
package com.syvemex.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.databinding.ActivityMainBinding
import com.syvemex.app.databinding.ItemDrawerLinkBinding
import com.syvemex.app.session.AppVersion
import com.syvemex.app.ui.DeepLink
import com.syvemex.app.ui.EventListFragment
import com.syvemex.app.ui.HomeFragment
import com.syvemex.app.ui.InterstitialAdFragment
import com.syvemex.app.ui.MaintenanceFragment
import com.syvemex.app.ui.ProfileFragment
import com.syvemex.app.ui.PublicPages
import com.syvemex.app.ui.SettingsFragment
import com.syvemex.app.ui.SocialLinkSet
import com.syvemex.app.ui.SocialLinks
import com.syvemex.app.ui.UpdateFragment
import com.syvemex.app.update.UpdateRelaunch
import java.util.concurrent.Executors

/** The one activity: boot overlay, then the shell (app bar, drawer, fragment host, player overlay). */
class MainActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any other member reads it; every view access goes through it.
     */
    private lateinit var b: ActivityMainBinding
    /**
     * Main-thread handler: refresh results and network callbacks are posted here, and the banner's
     * timed hide is posted with the BANNER token.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so refreshes run one at a time in the order boot queued them; onDestroy
     * shuts it down and drops any queued refresh.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * True only once the shell is showing; before that, onNewIntent leaves a deep link for
     * enterApp to open.
     */
    private var entered = false
    /**
     * Set when the last refresh failed; boot resets it, and retryRefresh only restarts the boot
     * while it is true.
     */
    private var bootFailed = false
    /**
     * Tab for a home screen that does not exist yet; consumeHomeTab reads it once and clears it.
     */
    private var pendingHomeTab: String? = null
    /**
     * Requests noted since the last takePendingRequests call, holding at most one entry per slug
     * and id pair.
     */
    private val pendingRequests = mutableListOf<MatchEvent>()

    /**
     * Network callbacks arrive off the main thread, so each one only posts a numbered task to the
     * main handler; registered in onCreate and unregistered in onDestroy.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) { main.post(ActivityCallbackTask(this@MainActivity, 1)) }
        override fun onAvailable(network: Network) { main.post(ActivityCallbackTask(this@MainActivity, 2)) }
    }

    /**
     * Read through the application on every use, so all screens share one session.
     */
    private val session get() = (application as PumApp).session

    /**
     * The list order sets the route each view gets (menuClose 0 through menuBackdrop 6), so moving
     * a view in the list changes which handler its taps reach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        if (intent.getBooleanExtra(UpdateRelaunch.EXTRA_FROM_UPDATE, false)) UpdateRelaunch.cancelNotice(this)
        // Route numbers as ClickDispatcher reads them; the backdrop takes the default route.
        listOf(b.menuClose, b.liveDot, b.menuLiveNow, b.bootRetry, b.appBarAccount, b.menuButton, b.menuBackdrop)
            .forEachIndexed { route, v -> v.setOnClickListener(ClickDispatcher(this, route)) }
        // Each drawer row closes the drawer and then opens home; Home passes null, so a home
        // screen already showing keeps its current tab.
        bindNav(b.navHome, R.string.nav_home) { openHomeTab(null) }
        bindNav(b.navLive, R.string.nav_live) { openHomeTab("live") }
        bindNav(b.navUpcoming, R.string.nav_upcoming) { openHomeTab("upcoming") }
        bindNav(b.navResults, R.string.nav_results) { openHomeTab("results") }
        bindNav(b.navRequest, R.string.nav_request) { openHomeTab("request") }
        bindNav(b.navLeagues, R.string.nav_leagues) { openHomeTab("leagues") }
        b.menuVersion.setText(R.string.menu_version)
        // The version line leads to the settings screen with the diagnostics.
        b.menuVersion.setOnClickListener {
            setDrawerOpen(false)
            // Added to the back stack as settings, so back returns to the screen below;
            // openHomeTab and enterApp clear that stack.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentHost, SettingsFragment())
                .addToBackStack("settings")
                .commit()
        }
        // The safe call skips registration when the service is missing; boot starts only after the
        // callback is in place.
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(networkCallback)
        boot(false)
    }

    /**
     * setIntent stores the new intent so openDeepLink reads its data; before entry, enterApp opens
     * the link instead.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (entered) openDeepLink()
    }

    override fun onDestroy() {
        // unregisterNetworkCallback throws for a callback it does not hold; runCatching lets
        // destruction go on in that case.
        runCatching { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(networkCallback) }
        // A refresh already running may still post its result; handleSessionResult drops it once
        // the activity is finishing or destroyed.
        io.shutdownNow()
        super.onDestroy()
    }

    /**
     * The count badge stays hidden until setNavCounts reports a positive number.
     */
    private fun bindNav(row: ItemDrawerLinkBinding, label: Int, open: () -> Unit) {
        row.drawerLabel.setText(label)
        row.drawerCount.visibility = View.GONE
        row.root.setOnClickListener { setDrawerOpen(false); open() }
    }

    /** Shows the boot overlay and refreshes the session off the main thread. */
    private fun boot(background: Boolean) {
        // Resets the gate state, so a retry starts from the loading status with the retry button
        // hidden until a new failure.
        entered = false
        bootFailed = false
        b.bootOverlay.visibility = View.VISIBLE
        b.mainShell.visibility = View.GONE
        b.bootRetry.visibility = View.GONE
        b.bootStatus.setText(R.string.config_loading)
        // session.refresh blocks, so it runs on io; the result goes back to the main thread with
        // the background flag, which decides whether a failure repaints the boot screen.
        io.execute {
            val result = session.refresh()
            main.post(UiTask(result, this, background))
        }
    }

    /** Enters the shell and shows the home screen, then any pending deep link. */
    fun enterApp() {
        entered = true
        b.bootOverlay.visibility = View.GONE
        b.mainShell.visibility = View.VISIBLE
        val cfg = session.config
        val pages = PublicPages.from(cfg)
        b.brandMark.text = pages.siteName
        b.siteNotice.text = pages.noticeMessage
        // The notice shows only when enabled and non-blank: enabled with a message of only spaces
        // stays hidden.
        b.siteNotice.visibility = if (pages.noticeEnabled && pages.noticeMessage.isNotBlank()) View.VISIBLE else View.GONE
        SocialLinks.bind(b.menuSocial.root, SocialLinkSet.from(cfg))
        // Clears the back stack before home replaces the host, so no earlier screen remains under
        // home.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentHost, HomeFragment()).commit()
        // Runs after home is committed, so the watch screen sits on top of home and back returns
        // to it.
        openDeepLink()
    }

    private fun openDeepLink() {
        // Returns with nothing changed when eventSlug gives null for the intent's data.
        val slug = DeepLink.INSTANCE.eventSlug(intent.data) ?: return
        // Consumed once, so a reboot does not open it again.
        intent.data = null
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentHost, InterstitialAdFragment.newSlug(slug))
            .addToBackStack("watch")
            .commit()
    }

    /** Starts over from the boot overlay, e.g. after the account changed. */
    fun reboot() {
        // Hides the player, clears the stack and removes the hosted fragment synchronously, so the
        // host is already empty when boot shows the overlay.
        setPlayerOverlayVisible(false)
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.findFragmentById(R.id.fragmentHost)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        boot(false)
    }

    /** The home tab the drawer asked for, handed to a newly created home screen once. */
    fun consumeHomeTab(): String? = pendingHomeTab.also { pendingHomeTab = null }

    /**
     * With home showing and a tab given, it switches tabs in place; with home showing and no tab,
     * only the stack pop happens; with no home, the tab is parked and a new home replaces the
     * host.
     */
    private fun openHomeTab(tab: String?) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val home = supportFragmentManager.findFragmentById(R.id.fragmentHost) as? HomeFragment
        if (home != null && tab != null) {
            home.selectHomeTab(tab)
        } else if (home == null) {
            pendingHomeTab = tab
            supportFragmentManager.beginTransaction().replace(R.id.fragmentHost, HomeFragment()).commit()
        }
    }

    /**
     * The list kind doubles as the back-stack name.
     */
    fun openFullList(kind: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentHost, EventListFragment.new(kind))
            .addToBackStack(kind)
            .commit()
    }

    /** Requests made since the home screen last loaded; the list is emptied. */
    fun takePendingRequests(): List<MatchEvent>? =
        pendingRequests.toList().also { pendingRequests.clear() }.ifEmpty { null }

    /**
     * Zero or less hides a badge: setNavCounts(3, 0, 0, 0) shows 3 on Live and nothing on the
     * other three rows; Home and Leagues have no badge.
     */
    fun setNavCounts(live: Int, upcoming: Int, requests: Int, results: Int) {
        for ((row, n) in listOf(b.navLive to live, b.navUpcoming to upcoming, b.navRequest to requests, b.navResults to results)) {
            row.drawerCount.text = n.toString()
            row.drawerCount.visibility = if (n > 0) View.VISIBLE else View.GONE
        }
    }

    /** A match was requested somewhere: the home screen counts it now or on its next load. */
    fun noteRequest(event: MatchEvent) {
        // An earlier entry with the same slug and id is dropped first, so a repeated request
        // replaces it instead of adding a second copy; a home screen already showing is told at
        // once.
        pendingRequests.removeAll { it.slug == event.slug && it.id == event.id }
        pendingRequests.add(event)
        (supportFragmentManager.findFragmentById(R.id.fragmentHost) as? HomeFragment)?.rememberRequest(event)
    }

    fun setPlayerOverlayVisible(visible: Boolean) {
        b.playerOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The drawer and backdrop always change together, so the backdrop is up exactly while the
     * drawer is.
     */
    private fun setDrawerOpen(open: Boolean) {
        val v = if (open) View.VISIBLE else View.GONE
        b.menuDrawer.visibility = v
        b.menuBackdrop.visibility = v
    }

    /**
     * Cancels any pending hide first, so an older timer cannot cut a new message short;
     * hideAfterMs 0 keeps the banner until the next call, 2000 hides it two seconds later.
     */
    private fun showBanner(text: Int, hideAfterMs: Long) {
        b.networkBanner.setText(text)
        b.networkBanner.visibility = View.VISIBLE
        main.removeCallbacksAndMessages(BANNER)
        // The BANNER token lets removeCallbacksAndMessages cancel only this hide and no other
        // posted task.
        if (hideAfterMs > 0) main.postAtTime({ b.networkBanner.visibility = View.GONE }, BANNER, android.os.SystemClock.uptimeMillis() + hideAfterMs)
    }

    companion object {
        /**
         * Identity token for the banner's hide callbacks; it only has to be unique.
         */
        private val BANNER = Any()

        /**
         * The click handlers below follow the same order as the views given routes in onCreate;
         * each receives the activity explicitly.
         */
        @JvmStatic fun onMenuCloseClick(activity: MainActivity, view: View) = activity.setDrawerOpen(false)

        @JvmStatic fun onLiveDotClick(activity: MainActivity, view: View) = activity.openHomeTab("live")

        @JvmStatic fun onLiveNowClick(activity: MainActivity, view: View) {
            activity.setDrawerOpen(false)
            activity.openFullList(EventListFragment.KIND_LIVE)
        }

        /**
         * Retry runs boot in the foreground, so a new failure shows its error again.
         */
        @JvmStatic fun onBootRetryClick(activity: MainActivity, view: View) = activity.boot(false)

        @JvmStatic fun onProfileClick(activity: MainActivity, view: View) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentHost, ProfileFragment())
                .addToBackStack("profile")
                .commit()
        }

        /**
         * Toggles by reading the drawer's current visibility.
         */
        @JvmStatic fun onToggleDrawerClick(activity: MainActivity, view: View) =
            activity.setDrawerOpen(activity.b.menuDrawer.visibility != View.VISIBLE)

        @JvmStatic fun onBackdropClick(activity: MainActivity, view: View) = activity.setDrawerOpen(false)

        /** A failed boot is tried again once the network is back. */
        @JvmStatic fun retryRefresh(activity: MainActivity) {
            // Acts only after a failure; a boot in progress has bootFailed reset, so it is left
            // alone.
            if (activity.bootFailed) activity.boot(true)
        }

        /**
         * hideAfterMs 0: the offline banner stays until another banner replaces it.
         */
        @JvmStatic fun runNetworkLost(activity: MainActivity) = activity.showBanner(R.string.network_offline, 0)

        @JvmStatic fun runNetworkAvailable(activity: MainActivity) {
            // The online banner is shown only when a banner is already up; the numbered task 0 is
            // posted either way.
            if (activity.b.networkBanner.visibility == View.VISIBLE) activity.showBanner(R.string.network_online, 2_000)
            activity.main.post(ActivityCallbackTask(activity, 0))
        }

        /**
         * The boot gate: a failed refresh shows startup_failed with the error and the retry button;
         * then an update the config requires, maintenance, or the app itself.
         */
        @JvmStatic fun handleSessionResult(result: Any?, activity: MainActivity, background: Boolean) {
            // A refresh can finish after the activity has closed; its result is then dropped.
            if (activity.isFinishing || activity.isDestroyed) return
            val session = activity.session
            val cfg = session.config
            // A failed Result and a missing config are both treated as a failed boot.
            if ((result as Result<*>).isFailure || cfg == null) {
                activity.bootFailed = true
                // A background retry that fails again leaves the failure screen as it is.
                if (background) return
                activity.b.bootStatus.text = activity.getString(R.string.startup_failed) + "\n" + session.lastError.orEmpty()
                activity.b.bootRetry.visibility = View.VISIBLE
                return
            }
            // Order matters: a required update wins over maintenance, and only when neither
            // applies does enterApp run, through the early return.
            val gate = when {
                AppVersion.mustUpdate(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, cfg.minAppVersion, cfg.blockedVersions, cfg.forceUpdate, cfg.latestVersionCode) ->
                    UpdateFragment.new(cfg.minAppVersion)
                session.maintenance -> MaintenanceFragment()
                else -> return activity.enterApp()
            }
            // Gates show inside the shell without setting entered, so onNewIntent keeps holding
            // deep links back.
            activity.b.bootOverlay.visibility = View.GONE
            activity.b.mainShell.visibility = View.VISIBLE
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentHost, gate).commit()
        }
    }
}
