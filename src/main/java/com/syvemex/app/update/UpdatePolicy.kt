package com.syvemex.app.update

// SKELETON (base-compiles): replaced by the real class.
object UpdatePolicy {
    fun apkDownloadUrl(apkUrl: String, latestVersion: String, apkDir: String): String = TODO()
    fun urlAllowed(url: String): Boolean = TODO()
}
