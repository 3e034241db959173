/*
 * Compares version names and codes to decide whether the running build must update or whether a
 * newer one exists. Names are parsed into numeric segments after dropping any "-" suffix.
 * mustUpdate checks either a minimum version code alone, or a minimum name plus a blocklist of
 * names.
 */
package com.syvemex.app.session

/**
 * Versi / gate update.
 */
object AppVersion {
    /**
     * Non-digit tails are cut per segment and empty segments become 0, e.g. "1.2a.3-beta" gives
     * [1, 2, 3].
     */
    private fun parts(raw: String): List<Int> =
        raw.trim().substringBefore("-").split('.').map { seg ->
            seg.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
        }

    /** running >= min (kosong min = semua diizinkan) */
    fun allowed(
        running: String,
        min: String,
    ): Boolean {
        if (min.isBlank()) return true
        // Missing segments count as 0, so "1.2" equals "1.2.0"; "1.10" beats "1.9" because
        // segments compare as numbers, 10 > 9.
        val a = parts(running)
        val b = parts(min)
        val n = maxOf(a.size, b.size)
        for (i in 0 until n) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return true
    }

    fun baseName(raw: String): String = raw.trim().substringBefore("-")

    fun blocked(
        running: String,
        blocked: List<String>,
    ): Boolean {
        // A suffix is ignored on both sides, so "1.2.48-debug" matches a blocked "1.2.48".
        val needle = baseName(running)
        if (needle.isBlank()) return false
        return blocked.any { baseName(it) == needle }
    }

    fun mustUpdate(
        runningName: String,
        versionCode: Int,
        minAppVersion: String,
        blockedVersions: List<String>,
        minVersionCodeEnabled: Boolean,
        minVersionCode: Int = 0,
    ): Boolean =
        if (minVersionCodeEnabled) {
            // In this mode the name and blocked lists are ignored. A minVersionCode of 0 or less
            // (none set) allows every version.
            minVersionCode > 0 && versionCode < minVersionCode
        } else {
            // Name mode: a version below the minimum must update even if it isn't blocked.
            if (!allowed(runningName, minAppVersion)) return true
            blocked(runningName, blockedVersions)
        }

    /**
     * A latest of 0 or less never reports an update; current 40 and latest 42 reports one.
     */
    fun updateAvailable(
        current: Int,
        latest: Int,
    ): Boolean = latest > 0 && current < latest
}
