/*
 * Holds one update description from a manifest, and checks its download URL through UpdatePolicy.
 */
package com.syvemex.app.update

data class UpdateManifest(
    val latestVersion: String,
    val latestVersionCode: Int,
    val minAppVersion: String,
    val blockedVersions: List<String>,
    val apkUrl: String,
    val apkSha256: String,
    val notes: String,
    val force: Boolean
) {
    /**
     * A blank apkUrl returns false before UpdatePolicy is called.
     */
    fun urlAllowed(): Boolean = apkUrl.isNotBlank() && UpdatePolicy.urlAllowed(apkUrl)
}
