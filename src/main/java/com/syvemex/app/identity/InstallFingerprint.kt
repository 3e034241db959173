package com.syvemex.app.identity

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/** A hex fingerprint of this install: the same for as long as the app stays installed. */
object InstallFingerprint {
    fun hex(context: Context): String {
        val firstInstall = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrDefault(0L)
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${context.packageName}|$firstInstall|$androidId".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
