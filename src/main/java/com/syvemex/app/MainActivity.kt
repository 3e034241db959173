package com.syvemex.app

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syvemex.app.content.MatchEvent

// SKELETON (base-compiles): replaced by the real class.
class MainActivity : AppCompatActivity() {
    fun enterApp() { TODO() }
    fun reboot() { TODO() }
    fun consumeHomeTab(): String? = TODO()
    fun openFullList(kind: String) { TODO() }
    fun takePendingRequests(): List<MatchEvent>? = TODO()
    fun setNavCounts(live: Int, upcoming: Int, requests: Int, results: Int) { TODO() }
    fun noteRequest(event: MatchEvent) { TODO() }
    fun setPlayerOverlayVisible(visible: Boolean) { TODO() }

    companion object {
        @JvmStatic fun onMenuCloseClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onLiveDotClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onLiveNowClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onBootRetryClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onProfileClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onToggleDrawerClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun onBackdropClick(activity: MainActivity, view: View) { TODO() }
        @JvmStatic fun retryRefresh(activity: MainActivity) { TODO() }
        @JvmStatic fun runNetworkLost(activity: MainActivity) { TODO() }
        @JvmStatic fun runNetworkAvailable(activity: MainActivity) { TODO() }
        @JvmStatic fun handleSessionResult(result: Any?, activity: MainActivity, background: Boolean) { TODO() }
    }
}
