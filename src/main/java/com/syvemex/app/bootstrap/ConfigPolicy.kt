package com.syvemex.app.bootstrap

import java.net.URI

/** Rules for host values taken from the signed config. */
object ConfigPolicy {
    /**
     * The trimmed https base URL without trailing slashes, or null when blank or not a usable
     * https URL (no host, or carrying user info, a query or a fragment). Idempotent.
     */
    fun sanitizeHost(raw: String): String? {
        val v = raw.trim().trimEnd('/')
        if (!v.startsWith("https://", ignoreCase = true)) return null
        val uri = runCatching { URI(v) }.getOrNull() ?: return null
        if (uri.host.isNullOrBlank() || uri.rawUserInfo != null || uri.rawQuery != null || uri.rawFragment != null) return null
        return v
    }
}
