package com.syvemex.app.content

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Loads remote images into ImageViews, caching the downloaded bytes on disk. */
object RemoteImages {

    /**
     * Two worker threads; further loads wait in the queue until one is free.
     */
    private val io: ExecutorService = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())
    fun load(view: ImageView, url: String, cacheDir: File, onLoaded: (() -> Unit)? = null) {
        // Set first, skipped URLs included, so a late result for an earlier URL is dropped.
        view.tag = url
        // Skip URLs that are not loaded as images and show a blank tile instead:
        //   * blank URLs,
        //   * stream URLs containing `mpegts` or `:8888`,
        //   * .svg files, which BitmapFactory can't decode.
        if (url.isBlank()
            || url.contains("mpegts")
            || url.contains(":8888")
            || url.endsWith(".svg", ignoreCase = true)
        ) {
            view.setImageDrawable(null)
            return
        }
        // SHA-256 gives 64 hex characters, cut to 24, then the URL's extension is added.
        val file = File(cacheDir, "${hash(url)}${ext(url)}")
        io.execute {
            // An empty cache file counts as missing and is fetched again.
            val bytes = if (file.exists() && file.length() > 0) {
                file.readBytes()
            } else {
                // On failure nothing is cached and the view keeps its current image.
                download(url)?.also { dl ->
                    file.parentFile?.mkdirs()
                    file.writeBytes(dl)
                }
            } ?: return@execute
            // Bytes that don't decode also leave the view unchanged.
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: run {
                 return@execute
            }
            setBitmapIfTagMatches(view, url, bmp, onLoaded)
        }
    }

    // The view may have been recycled for another URL while loading; only apply if it still wants this one.
    private fun setBitmapIfTagMatches(view: ImageView, url: String, bmp: Bitmap, onLoaded: (() -> Unit)?) {
        // Runs on the main thread, where the ImageView has to be updated.
        main.post {
            if (view.tag == url) {
                view.setImageBitmap(bmp)
                onLoaded?.invoke()
            }
        }
    }

    private fun download(url: String): ByteArray? = try {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 6000
        c.readTimeout = 6000
        c.instanceFollowRedirects = true
        try {
            // Non-2xx codes, empty bodies, bodies over 800,000 bytes and any exception all yield
            // null.
            if (c.responseCode !in 200..299) null
            else c.inputStream.use { it.readBytes() }.takeIf { it.isNotEmpty() && it.size <= 800_000 }
        } finally { c.disconnect() }
    } catch (_: Exception) { null }

    // Cache file extension taken from the URL path; anything unrecognised gets .img.
    private fun ext(url: String): String {
        val u = url.substringBefore("?").lowercase()
        return when {
            u.endsWith(".png") -> ".png"
            u.endsWith(".webp") -> ".webp"
            u.endsWith(".jpg") || u.endsWith(".jpeg") -> ".jpg"
            else -> ".img"
        }
    }

    private fun hash(s: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        return md.digest(s.toByteArray()).joinToString("") { "%02x".format(it) }.take(24)
    }
}
