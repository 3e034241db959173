/*
 * Collects device and app-state signals on the device and turns them into a weighted risk score.
 * The signals include debug flags, build tags, su binaries, emulator build properties, the ADB
 * setting, the installer package and the signing-certificate hash. signals() takes one snapshot of
 * all of them into an immutable Signals value, and payload() turns that snapshot and its score
 * into JSON. Each probe that touches system services catches any Throwable and returns false or an
 * empty string instead of throwing.
 */
package com.syvemex.app.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.io.File
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject

// Device-integrity signals the client can read locally, combined into a coarse
// risk score. Nothing here blocks or ends the app; it only reports.
object Integrity {

    /**
     * tampered() returns false when either fingerprint is blank, so a failed certificate read
     * never reports tampering; the comparison ignores case, and certSha256 is always lowercase
     * hex.
     */
    data class Signals(
        val debug: Boolean,
        val debuggable: Boolean,
        val testKeys: Boolean,
        val su: Boolean,
        val emulator: Boolean,
        val adb: Boolean,
        val installer: String,
        val certSha256: String,
    ) {
        /** signed cert differs from the expected fingerprint (tamper hint). */
        fun tampered(expectedCert: String?): Boolean =
            !expectedCert.isNullOrBlank() && certSha256.isNotBlank() &&
                !expectedCert.equals(certSha256, ignoreCase = true)
        /** installer is off-Play (sideloaded/unknown source). */
        fun unofficialInstaller(): Boolean =
            installer.isBlank() ||
                (installer != "com.android.vending" && installer != "com.google.android.feedback")

        /** a coarse 0-100 risk score. */
        fun score(): Int {
            // debug and debuggable together add 20 only once. For example, a debuggable emulator
            // with ADB on and a sideloaded install scores 20+15+10+10 = 55. All flags set sum to
            // 110, so the cap matters.
            var s = 0
            if (debug || debuggable) s += 20
            if (testKeys) s += 25
            if (su) s += 30
            if (emulator) s += 15
            if (adb) s += 10
            if (unofficialInstaller()) s += 10
            return s.coerceAtMost(100)
        }
    }

    /**
     * debug is fixed at false, so only the manifest debuggable flag carries that weight; a null
     * Build.TAGS gives testKeys false.
     */
    fun signals(context: Context): Signals = Signals(
        debug = false,
        debuggable = (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0,
        testKeys = Build.TAGS?.contains("test-keys") == true,
        su = File("/system/bin/su").exists() || File("/system/xbin/su").exists(),
        emulator = isEmulator(),
        adb = adbEnabled(context),
        installer = installer(context),
        certSha256 = certSha256(context),
    )

    /** Emulator heuristics from build properties. */
    fun isEmulator(): Boolean {
        val fp = Build.FINGERPRINT ?: ""
        val model = Build.MODEL ?: ""
        val hw = Build.HARDWARE ?: ""
        // A single match on any property is enough; null properties become empty strings, which
        // match none of these checks.
        return fp.startsWith("generic") || fp.contains("sdk_gphone") || model.contains("Emulator") ||
            model.contains("Android SDK") || hw.contains("goldfish") || hw.contains("ranchu") ||
            hw.contains("vbox")
    }

    private fun adbEnabled(context: Context): Boolean = try {
        // A missing ADB_ENABLED setting reads as 0, meaning disabled.
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
    } catch (_: Throwable) { false }

    /** installer package — Play installs report "com.android.vending". */
    @Suppress("DEPRECATION")
    private fun installer(context: Context): String = try {
        val pm = context.packageManager
        // API 30 and later use getInstallSourceInfo, older releases use the deprecated call; a
        // null installer becomes "", which unofficialInstaller() treats as off-Play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            pm.getInstallerPackageName(context.packageName)
        } ?: ""
    } catch (_: Throwable) { "" }

    /** SHA-256 of the APK signing certificate. */
    @Suppress("DEPRECATION")
    private fun certSha256(context: Context): String = try {
        val pm = context.packageManager
        // Only the first signer is hashed; a null signingInfo or an empty signer list leaves sig
        // null and yields "".
        val sig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners?.firstOrNull()
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures?.firstOrNull()
        }
        if (sig == null) "" else {
            val digest = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())
            // Each byte becomes two lowercase hex digits, giving a 64-character string.
            digest.joinToString("") { "%02x".format(it) }
        }
    } catch (_: Throwable) { "" }

    /** Build the security payload from the local signals; attestation is local
     * only and play_integrity/uncapturable are reported as false. */
    @Throws(JSONException::class)
    fun payload(context: Context): JSONObject {
        // The signals are read once, so the reported risk is always computed from the same values
        // sent alongside it.
        val s = signals(context)
        return JSONObject()
            .put("debug", s.debug)
            .put("installer", s.installer)
            .put("cert_sha256", s.certSha256)
            .put("debuggable", s.debuggable)
            .put("test_keys", s.testKeys)
            .put("su", s.su)
            .put("emulator", s.emulator)
            .put("adb", s.adb)
            .put("risk", s.score())
            .put("attestation", "local")
            .put("play_integrity", false)
            .put("uncapturable", false)
    }
}
