package com.syvemex.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Base of the app tests: a fresh stand-in server per test, and MainActivity launched as a user
 * starts it, under Robolectric, with the main looper driven while background work finishes. The
 * screen is tall so that every list row is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
abstract class AppTest {
    lateinit var server: StubServer
    lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null

    /** The events the server loads; a test class may bring its own file. */
    open val data: Path = StubServer.DEFAULT_DATA

    @Before fun startServer() {
        server = StubServer.start(data)
    }

    @After fun stopAll() {
        try {
            runCatching { controller?.pause()?.stop()?.destroy() }
            idle()
        } finally {
            server.stop()
        }
    }

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller!!.get()
        return activity
    }

    /** Launches and waits until the shell shows the home screen. */
    fun boot(intent: Intent? = null): MainActivity {
        launch(intent)
        waitFor("home") { visible(R.id.mainShell) && hostFragment() is com.syvemex.app.ui.HomeFragment }
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A bare HTTP server on this machine for answers the stand-in never gives; each exchange runs on its own thread. */
    fun bareServer(handle: (HttpExchange) -> Unit): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }

    fun HttpServer.base() = "http://${address.address.hostAddress}:${address.port}"

    /** Moves the main looper's clock on, running what falls due. */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Opens a match by deep link and skips the ad break to its watch gate. */
    fun openGate(slug: String) {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/watch?slug=$slug")))
        waitFor("skip") { visible(R.id.adBreakSkip) }
        click(R.id.adBreakSkip)
        waitFor("gate") { visible(R.id.gatePlay) }
    }

    /** Opens the watch gate and presses Play. */
    fun joinGate(slug: String) {
        openGate(slug)
        click(R.id.gatePlay)
    }

    /** Runs the main looper until cond holds; fails after timeoutMs. */
    fun waitFor(what: String, timeoutMs: Long = 20_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: ${texts()}")
            Thread.sleep(20)
        }
    }

    fun <T : View> find(id: Int): T = activity.findViewById(id)

    fun visible(id: Int): Boolean = activity.findViewById<View>(id)?.isShown == true

    fun click(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    fun hostFragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentHost)

    /** Texts of the shown TextViews below root, in layout order. */
    fun texts(root: View? = if (::activity.isInitialized) activity.window.decorView else null): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let(::walk)
        return out
    }

    fun shows(text: String): Boolean = texts().any { text in it }
}
