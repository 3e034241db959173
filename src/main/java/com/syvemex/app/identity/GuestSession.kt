package com.syvemex.app.identity

/** The account-service session a backend API call runs under. */
data class GuestSession(
    val accountId: String,
    val accountType: String,
    val deviceId: String,
    val sessionId: String,
    val sessionToken: String,      // opaque bearer token
    val registeredAt: String = "",
    /** Expiry timestamp as sent by the server, or "" when unknown. */
    val expiresAt: String = "",
    val displayName: String = "",
    val email: String = "",
    /** Phone number or "". */
    val phone: String = "",
    /** Whether the account has an avatar stored. */
    val hasAvatar: Boolean = false,
    /** A recovery code already exists for this account. */
    val hasRecovery: Boolean = false,
    val keystoreSealed: Boolean = false,
) {
    /** True once the expiry time has passed; an unknown expiry never expires. */
    fun expired(nowMillis: Long = System.currentTimeMillis()): Boolean {
        // A missing or unparseable expiry gives null here, so such a session is never reported
        // expired.
        val expires = parseMillis(expiresAt) ?: return false
        return nowMillis >= expires
    }

    /** True when the session expires within a week. */
    fun needsRefresh(nowMillis: Long = System.currentTimeMillis()): Boolean {
        val expires = parseMillis(expiresAt) ?: return false
        // Seven days is 604,800,000 ms. An expiry three days out leaves 259,200,000, so this
        // returns true. An expiry already passed leaves a negative gap and also returns true.
        return expires - nowMillis <= 7L * 24 * 3600 * 1000
    }

    companion object {
        /** Parses an ISO 8601 timestamp, treating a `Z` suffix as `+00:00`.
         *  Returns null when blank or unparseable. */
        fun parseMillis(raw: String): Long? {
            if (raw.isBlank()) return null
            return try {
                // A fresh formatter per call, since SimpleDateFormat must not be shared across
                // threads.
                val fmt = java.text.SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssX", java.util.Locale.US,
                ).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
                // Every "Z" in the string is replaced, not only a trailing one.
                val normalized = raw.replace("Z", "+00:00")
                fmt.parse(normalized)?.time
            } catch (e: Exception) {
                // Parse failures fold into null, the same result as blank input.
                null
            }
        }
    }
}
