/*
 * Fetches banner settings for a device and turns the response's data object into an AppBanners
 * value. fetch() falls back to the all-default AppBanners on any failure. parse() maps the flags
 * and passes each of three creative objects through creative().
 */
package com.syvemex.app.content

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object AppAds {
    private fun creative(o: JSONObject?): AppBannerCreative {
        if (o == null) return AppBannerCreative()
        var image = ""
        for (k in arrayOf("image_path", "image", "image_url", "creative_url", "src", "url")) {
            o.optString(k).takeIf { it.startsWith("http") }?.let {
                image = it
                return@let
            }
            if (image.isNotEmpty()) break
        }
        // click is read only when click_url is blank or absent.
        val click = o.optString("click_url").ifBlank { o.optString("click") }
        return AppBannerCreative(
            image = image,
            clickUrl = click,
            html = o.optString("creative_html"),
            id = o.optString("id"),
        )
    }

    fun fetch(device: String): AppBanners {
        val url = URL("https://app.example/v1/public/ads/app-banners?device=$device")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000
            readTimeout = 6000
            requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
        }
        return try {
            // The body is read before the status check, so a non-2xx reply can throw here and
            // reach the catch, which also returns defaults.
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val code = conn.responseCode
            if (code !in 200..299) return AppBanners()
            val data = JSONObject(body).optJSONObject("data") ?: JSONObject()
            parse(data)
        } catch (e: Exception) {
            AppBanners()
        } finally {
            conn.disconnect()
        }
    }

    fun parse(data: JSONObject): AppBanners = AppBanners(
        enabled = data.optBoolean("enabled", true),
        androidEnabled = data.optBoolean("android_enabled", true),
        windowsEnabled = data.optBoolean("windows_enabled", true),
        android = creative(data.optJSONObject("android")),
        windowsA = creative(data.optJSONObject("windows_a")),
        windowsB = creative(data.optJSONObject("windows_b")),
    )
}
