/*
 * Runs a timed ad break before the watch screen and then hands off to WatchGateFragment with the
 * same arguments. When the view is created, a background thread fetches the break config and
 * `parse` turns it into a BreakCfg; any failure falls back to defaults. `applyBreak` then runs on
 * the main thread and picks one creative: HTML, image, a web page, or a fallback view. Leaving
 * happens in one of four ways: the countdown `tick` runs out, the ad is clicked (`onAdClicked`),
 * the skip button is tapped, or back is pressed when skipping is allowed. Every one of these paths
 * ends in `continueToWatch`.
 */
package com.syvemex.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.syvemex.app.R
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.RemoteImages
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Watch ad break shown before WatchGateFragment. */
class InterstitialAdFragment : Fragment(R.layout.fragment_interstitial_ad) {

    /**
     * Parsed break settings. The defaults are used whenever the fetch or parse fails, so a failure
     * still shows a click-to-close break with no skip button.
     */
    data class BreakCfg(
        val enabled: Boolean = true,
        val duration: Int = DEFAULT_DURATION,
        val skip: Boolean = false,
        val countdown: Boolean = true,
        val requireClick: Boolean = true,
        val image: String = "",
        val clickUrl: String = "",
        val html: String = "",
        val adId: String = "",
    )

    companion object {
        const val DEFAULT_DURATION = 12
        /**
         * Reuses WatchGateFragment's argument bundle so `continueToWatch` can pass it on
         * unchanged.
         */
        fun new_(event: MatchEvent) = InterstitialAdFragment().apply {
            arguments = WatchGateFragment.new(event).arguments
        }

        fun newSlug(slug: String) = InterstitialAdFragment().apply {
            arguments = WatchGateFragment.newSlug(slug).arguments
        }

        @JvmStatic
        fun onImageClicked(f: InterstitialAdFragment, view: View) = f.onAdClicked()

        @JvmStatic
        fun onFallbackClicked(f: InterstitialAdFragment, view: View) = f.onAdClicked()

        @JvmStatic
        fun onSkipClicked(f: InterstitialAdFragment, view: View) = f.continueToWatch()
    }

    /**
     * A single background thread, used both for the config fetch and for click reports.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Seconds left on the countdown, starting at the default until the config arrives.
     */
    private var left = DEFAULT_DURATION
    private var skipAllowed = false
    private var requireClick = true
    private var clickUrl = ""
    private var adId = ""
    /**
     * Latch that lets only the first click open the link and report the click. Later taps on the
     * web view are ignored.
     */
    private var clicked = false

    /**
     * Counts down once per second. With a duration of 3, ticks at 1s, 2s and 3s set `left` to 2, 1
     * and 0, and the third tick continues. When `requireClick` is set, the tick stops rescheduling
     * itself, so only a click or skip can leave.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (!isAdded) return
            left--
            paintTime()
            if (requireClick) return
            if (left <= 0) continueToWatch() else main.postDelayed(this, 1000)
        }
    }

    /**
     * Created enabled, so back presses are always swallowed while the view is alive. They only
     * advance when the config allows skipping.
     */
    private val backCb = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (skipAllowed) continueToWatch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        paintTime()
        view.findViewById<ImageView>(R.id.adBreakImage).setOnClickListener(InterstitialAdClickListener(this, 0))
        view.findViewById<View>(R.id.adBreakFallback).setOnClickListener(InterstitialAdClickListener(this, 1))
        view.findViewById<TextView>(R.id.adBreakSkip).setOnClickListener(InterstitialAdClickListener(this, 2))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCb)
        // Catching Throwable as well as Exception makes any fetch error show the default break
        // instead of crashing the thread. `isAdded` is checked again on the main thread because
        // the fragment may be detached between the post and the run.
        io.execute {
            val cfg = try {
                fetchBreak()
            } catch (_: Throwable) {
                BreakCfg()
            }
            if (!isAdded) return@execute
            main.post { if (isAdded) applyBreak(view, cfg) }
        }
    }

    private fun applyBreak(view: View, cfg: BreakCfg) {
        // A disabled break skips straight to the watch screen without showing anything.
        if (!cfg.enabled) {
            continueToWatch()
            return
        }
        skipAllowed = cfg.skip
        requireClick = cfg.requireClick
        backCb.isEnabled = true
        left = cfg.duration
        paintTime()
        view.findViewById<View>(R.id.adBreakSkip).visibility =
            if (cfg.skip) View.VISIBLE else View.GONE
        // The countdown is only shown when the timer will actually run, that is, when no click is
        // required.
        view.findViewById<View>(R.id.adBreakCountBox).visibility =
            if (cfg.countdown && !cfg.requireClick) View.VISIBLE else View.GONE
        clickUrl = cfg.clickUrl
        adId = cfg.adId
        val img = view.findViewById<ImageView>(R.id.adBreakImage)
        val web = view.findViewById<WebView>(R.id.adBreakWeb)
        val fb = view.findViewById<View>(R.id.adBreakFallback)
        // Priority order: inline HTML, then image, then the click URL loaded as a page, otherwise
        // the fallback view. Exactly one of the three views is made visible.
        when {
            cfg.html.isNotBlank() -> {
                fb.visibility = View.GONE
                img.visibility = View.GONE
                web.visibility = View.VISIBLE
                bindWeb(web)
                // The HTML is loaded under the service's base URL rather than a blank origin, so
                // relative paths and origin-bound storage resolve against that host.
                web.loadDataWithBaseURL(
                    "https://streamhub.example/",
                    wrapHtml(cfg.html),
                    "text/html",
                    "utf-8",
                    null,
                )
            }
            cfg.image.isNotBlank() -> {
                web.visibility = View.GONE
                fb.visibility = View.GONE
                img.visibility = View.VISIBLE
                // Images are cached in an `ads` folder under the app cache directory.
                RemoteImages.load(img, cfg.image, File(requireContext().cacheDir, "ads"))
            }
            cfg.clickUrl.startsWith("http") -> {
                fb.visibility = View.GONE
                img.visibility = View.GONE
                web.visibility = View.VISIBLE
                bindWeb(web)
                web.loadUrl(cfg.clickUrl)
            }
            else -> {
                web.visibility = View.GONE
                img.visibility = View.GONE
                fb.visibility = View.VISIBLE
            }
        }
        // The timer is only started for non-click breaks. Click-required breaks end solely through
        // `onAdClicked`, skip or back.
        if (!cfg.requireClick) main.postDelayed(tick, 1000)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun bindWeb(web: WebView) {
        web.webViewClient = WebViewClient()
        // Returning false lets the WebView still handle scrolling and taps. Every finger lift
        // counts as an ad click, so even a scroll gesture triggers `onAdClicked`.
        web.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_UP) onAdClicked()
            false
        }
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.cacheMode = WebSettings.LOAD_DEFAULT
        web.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    private fun onAdClicked() {
        if (clicked) return
        clicked = true
        io.execute { recordClick(adId) }
        if (clickUrl.startsWith("http")) {
            // Opening the link may fail, for example when no app handles the URL. The failure is
            // swallowed so the flow still continues to the watch screen.
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)))
            }
        }
        continueToWatch()
    }

    /**
     * Posts `{"ad_id": id}` as JSON. The response body is read so the request completes, and any
     * network error is ignored.
     */
    private fun recordClick(id: String) {
        val conn = (URL("https://streamhub.example/v1/public/ads/watch-break/click").openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000
            readTimeout = 6000
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json")
        }
        try {
            conn.outputStream.use { it.write(JSONObject().put("ad_id", id).toString().toByteArray()) }
            conn.inputStream.bufferedReader().use { it.readText() }
        } catch (_: Exception) {
        } finally {
            conn.disconnect()
        }
    }

    private fun paintTime() {
        // Clamping to zero keeps the label from showing negative numbers after the last tick. The
        // `view?` calls make this a no-op before the view exists or after it is gone.
        view?.findViewById<TextView>(R.id.adBreakCount)?.text = left.coerceAtLeast(0).toString()
        view?.findViewById<TextView>(R.id.adBreakHint)?.text = if (requireClick) {
            getString(R.string.ad_break_click_close)
        } else {
            getString(R.string.ad_break_hint, left.coerceAtLeast(0))
        }
    }

    private fun continueToWatch() {
        // Cancels the tick before anything else, so a pending tick cannot start a second
        // navigation.
        main.removeCallbacks(tick)
        if (!isAdded) return
        val args = arguments ?: Bundle()
        parentFragmentManager.apply {
            // Pops the entry that showed this break, with failures ignored, and then pushes the
            // watch gate as a new `watch` back-stack entry.
            runCatching { popBackStack() }
            commit {
                replace(R.id.fragmentHost, WatchGateFragment.from(args))
                addToBackStack("watch")
            }
        }
    }

    private fun fetchBreak(): BreakCfg {
        val url = URL("https://streamhub.example/v1/public/ads/watch-break?device=mobile&page=/watch")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000
            readTimeout = 6000
            requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
        }
        return try {
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            // The body is read before the status is checked. A status outside 200..299, or an
            // exception from the stream, both yield the default config.
            if (conn.responseCode !in 200..299) BreakCfg() else parse(text)
        } catch (e: Exception) {
            BreakCfg()
        } finally {
            conn.disconnect()
        }
    }

    private fun parse(raw: String): BreakCfg {
        // A response with no `data` object means defaults. A missing `ad` object yields empty
        // creative fields, which leads to the fallback view.
        val data = JSONObject(raw).optJSONObject("data") ?: return BreakCfg()
        val ad = data.optJSONObject("ad") ?: JSONObject()
        // First of the given keys whose value is an http(s) URL, else empty.
        fun resolve(vararg k: String): String {
            for (key in k) {
                val u = ad.optString(key)
                if (u.startsWith("http")) return u
            }
            return ""
        }
        return BreakCfg(
            enabled = data.optBoolean("enabled", true),
            duration = data.optInt("duration_sec", DEFAULT_DURATION).coerceIn(3, 60),
            skip = data.optBoolean("skip_allowed", false),
            countdown = data.optBoolean("show_countdown", true),
            requireClick = data.optBoolean("require_click", true),
            image = resolve("image_path", "image", "image_url", "creative_url", "src", "url"),
            clickUrl = ad.optString("click_url").ifBlank { ad.optString("click") },
            html = ad.optString("creative_html").trim(),
            adId = ad.optString("id"),
        )
    }

    /**
     * Wraps the fragment in a full page with a viewport tag and a fixed background colour, and
     * centres the creative with flexbox.
     */
    private fun wrapHtml(inner: String) =
        """<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><style>html,body{margin:0;background:#0b1f4d;display:flex;align-items:center;justify-content:center;min-height:100%;}</style></head><body>$inner</body></html>"""

    override fun onDestroy() {
        // Interrupts any fetch or click report still running on the background thread.
        io.shutdownNow()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops the countdown and blanks the web view so its scripts and media stop once the view
        // is torn down.
        main.removeCallbacks(tick)
        view?.findViewById<WebView>(R.id.adBreakWeb)?.apply {
            stopLoading()
            loadUrl("about:blank")
        }
        super.onDestroyView()
    }
}
