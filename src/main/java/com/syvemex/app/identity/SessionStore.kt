/*
 * Keeps a single GuestSession as one JSON string under the session key; load reads back the same
 * field names that save writes.
 */
package com.syvemex.app.identity

import android.content.Context
import org.json.JSONObject

/** Persists the current [GuestSession] as JSON. */
class SessionStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("pum_session", Context.MODE_PRIVATE)

    fun load(): GuestSession? {
        // With nothing stored, load returns null.
        val raw = prefs.getString("session", null) ?: return null
        // Any parse failure, such as a missing required field like session_token, returns null
        // instead of throwing; the optional fields default to empty strings or false.
        return runCatching {
            val j = JSONObject(raw)
            GuestSession(
                accountId = j.getString("account_id"),
                accountType = j.getString("account_type"),
                deviceId = j.getString("device_id"),
                sessionId = j.getString("session_id"),
                sessionToken = j.getString("session_token"),
                registeredAt = j.optString("registered_at"),
                expiresAt = j.optString("expires_at"),
                displayName = j.optString("display_name"),
                email = j.optString("email"),
                phone = j.optString("phone"),
                hasAvatar = j.optBoolean("has_avatar"),
                hasRecovery = j.optBoolean("has_recovery"),
                keystoreSealed = j.optBoolean("keystore_sealed"),
            )
        }.getOrNull()
    }

    fun save(g: GuestSession) {
        val j = JSONObject()
            .put("account_id", g.accountId)
            .put("account_type", g.accountType)
            .put("device_id", g.deviceId)
            .put("session_id", g.sessionId)
            .put("session_token", g.sessionToken)
            .put("registered_at", g.registeredAt)
            .put("expires_at", g.expiresAt)
            .put("display_name", g.displayName)
            .put("email", g.email)
            .put("phone", g.phone)
            .put("has_avatar", g.hasAvatar)
            .put("has_recovery", g.hasRecovery)
            .put("keystore_sealed", g.keystoreSealed)
        // commit is synchronous, and check throws IllegalStateException when the write fails, so a
        // caller never goes on as if an unsaved session were stored.
        check(prefs.edit().putString("session", j.toString()).commit()) { "session not saved" }
    }

    fun clear() {
        // Removes only the session key; anything else in this preferences file stays.
        prefs.edit().remove("session").commit()
    }
}
