package com.syvemex.app.update

import com.syvemex.app.security.HostPolicy

/** Where the update APK comes from, and which hosts may serve it. */
object UpdatePolicy {
    /**
     * The config's apk_url when set; else the release file "northwind-<latestVersion>.apk" in
     * [apkDir]; "" when there is neither.
     */
    fun apkDownloadUrl(apkUrl: String, latestVersion: String, apkDir: String): String = when {
        apkUrl.isNotBlank() -> apkUrl.trim()
        latestVersion.isBlank() || apkDir.isBlank() -> ""
        else -> "${apkDir.trim().trimEnd('/')}/northwind-${latestVersion.trim()}.apk"
    }

    fun urlAllowed(url: String): Boolean = HostPolicy.INSTANCE.allows(url)
}
