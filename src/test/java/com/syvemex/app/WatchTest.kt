/*
 * Follows the watch flow from a match card or a deep link: the interstitial ad break, the watch
 * gate with its ad and waiting room, and the player. Each case first sets the server's break
 * options, room capacity, pause state and queue limit. It then moves the shadow clock with advance
 * and polls with waitFor until the screen reflects those settings.
 */
package com.syvemex.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvemex.app.ui.InterstitialAdFragment
import com.syvemex.app.ui.WatchGateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Watching: ad break -> watch gate with the waiting room -> player, and the deep link. */
class WatchTest : AppTest() {
    private val slug = "northbridge-fc-vs-harbour-city"
    /**
     * The player is looked up by its fragment tag, not as the host fragment.
     */
    private fun player() = activity.supportFragmentManager.findFragmentByTag("player")

    /** Home, then the Watch button of the live match's card. */
    private fun watchFromHome() {
        boot()
        waitFor("live card") { shows("Harbour City") }
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, "Harbour City", View.FIND_VIEWS_WITH_TEXT)
        // Several views can carry the team name, so the first one on screen is used.
        var card = found.first { it.isShown }
        // Climbs from the text view to the first ancestor that holds a Watch button; if none does,
        // the cast fails at the root.
        while (card.findViewById<View>(R.id.eventWatch) == null) card = card.parent as View
        card.findViewById<View>(R.id.eventWatch).performClick()
        idle()
    }

    @Test fun adBreakCountsDownThenOpensTheGate() {
        server.watchBreak["skip_allowed"] = false
        watchFromHome()
        waitFor("countdown") { visible(R.id.adBreakCountBox) && shows("Your match starts in 5 s") }
        assertFalse(visible(R.id.adBreakSkip))
        // Three seconds into a five-second count the break is still up, and the number shown lies
        // between 1 and 3.
        advance(3)
        assertTrue(hostFragment() is InterstitialAdFragment && find<TextView>(R.id.adBreakCount).text.toString().toInt() in 1..3)
        // Each poll moves the clock one second, so the gate must appear once the count runs out.
        waitFor("gate once counted down") { advance(1); hostFragment() is WatchGateFragment && visible(R.id.gateAdImage) }
    }

    @Test fun adClickIsRecordedOpensTheAdvertiserAndTheGate() {
        server.watchBreak["require_click"] = true
        watchFromHome()
        waitFor("ad needing a click") { visible(R.id.adBreakImage) && shows("Tap the ad to continue") }
        find<View>(R.id.adBreakImage).performClick()
        Thread.sleep(500) // as on a device, the click record starts before the next main-loop pass ends the break
        // The gate must appear, and the server must have recorded the click under the break ad's
        // id.
        waitFor("gate, click recorded") { visible(R.id.gateAdImage) && server.adClicks == listOf("break-mobile") }
        assertEquals("https://matchday.example/promo/break-mobile", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test fun queuedWithPositionPausedThenAdmittedIntoThePlayer() {
        // Zero capacity queues every ticket instead of admitting it.
        server.roomCapacity = 0
        joinGate(slug)
        waitFor("queued") { shows("You are in the queue") && shows("Position 1 of 1") }
        server.roomPaused = true
        waitFor("paused") { advance(1); shows("Streaming is paused") }
        server.roomPaused = false
        server.roomCapacity = 1
        // Capacity 1 frees a slot, so the queued ticket is admitted and the player opens.
        waitFor("admitted into the player") { advance(1); player() != null && visible(R.id.playerOverlay) }
        assertEquals("admitted", server.tickets.values.single().status)
    }

    @Test fun roomErrorsShowAndBackingOutLeavesTheQueue() {
        server.roomPaused = true
        joinGate(slug)
        // A paused room still leaves the Play button on screen, so the user can try again.
        waitFor("emergency pause") { shows("Streaming is paused") && visible(R.id.gatePlay) }
        server.roomPaused = false
        server.roomCapacity = 0
        // With no free slots and no room in the queue, joining is refused as full.
        server.queueMax = 0
        click(R.id.gatePlay)
        waitFor("queue full") { shows("All slots are full") && visible(R.id.gatePlay) }
        server.queueMax = 5
        click(R.id.gatePlay)
        waitFor("queued") { server.tickets.size == 1 && shows("Position 1 of 1") }
        click(R.id.gateBack)
        // Backing out deletes the ticket on the server.
        waitFor("left the room") { server.tickets.isEmpty() && hostFragment() !is WatchGateFragment }
    }

    @Test fun aJoinAnswerThatLandsAfterTheGateIsGoneIsDropped() {
        openGate(slug)
        waitFor("gate with its ad") { find<ImageView>(R.id.gateAdImage).drawable != null }
        click(R.id.gatePlay)
        // The ticket's answer is posted to the main thread; the user leaves before it runs.
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s until the server holds the ticket and a message is pending on the main
        // looper, meaning the answer was posted but has not run yet.
        while ((main.isIdle || server.tickets.isEmpty()) && System.currentTimeMillis() < end) Thread.sleep(5)
        Thread.sleep(200)
        // Leaving now and then idling lets the posted answer run after the gate is gone.
        activity.supportFragmentManager.popBackStackImmediate()
        idle()
        assertTrue(hostFragment() !is WatchGateFragment && player() == null)
    }

    @Test fun deepLinkOpensTheWatchFlowForItsSlug() {
        // Extra query parameters besides slug do not stop the link from opening the flow.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/watch?slug=$slug&src=share")))
        waitFor("ad break") { hostFragment() is InterstitialAdFragment && visible(R.id.adBreakSkip) }
        // The slug from the link reaches the ad break as its argument.
        assertEquals(slug, hostFragment()!!.requireArguments().getString("slug"))
    }
}
