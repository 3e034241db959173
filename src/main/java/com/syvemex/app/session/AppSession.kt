/*
 * Keeps the app's current signed config and guest session in memory, stores the session through
 * SessionStore and the local id through LocalIdStore, and drives the IdentityClient calls that
 * create, refresh, upgrade, recover, revoke and delete sessions. refresh is the main path: it
 * loads config, gets or creates the local id, checks the stored session with the server, registers
 * a new guest when needed, then saves and publishes the result. The public properties have private
 * setters, so only this class writes them, and they are read without locking. The methods block on
 * client calls, so callers run them off the UI thread.
 */
package com.syvemex.app.session

import android.content.Context
import com.syvemex.app.bootstrap.ConfigClient
import com.syvemex.app.bootstrap.SignedConfig
import com.syvemex.app.identity.GuestSession
import com.syvemex.app.identity.IdentityClient
import com.syvemex.app.identity.InstallFingerprint
import com.syvemex.app.identity.LocalIdStore
import com.syvemex.app.identity.MeResult
import com.syvemex.app.identity.SessionStore

/**
 * Holds the active config + guest session.
 */
class AppSession(context: Context) {
    private val appContext = context.applicationContext
    private val lock = Any()
    private val ids = LocalIdStore(appContext)
    private val store = SessionStore(appContext)
    /**
     * Computed once at construction and handed to IdentityClient, so every identity call from this
     * instance carries the same fingerprint.
     */
    private val fp = InstallFingerprint.hex(appContext)

    private val identity = IdentityClient(fp)

    @Volatile var config: SignedConfig? = null
        private set

    @Volatile var guest: GuestSession? = null
        private set

    /**
     * Message of the last failed refresh, reset to null by a successful one; the other methods
     * report failures through their Result instead.
     */
    @Volatile var lastError: String? = null
        private set

    /**
     * Set by each successful refresh: true only when the server answered MeResult.CloneDetected
     * during that refresh.
     */
    @Volatile var cloneDetected: Boolean = false
        private set

    /**
     * Written by upgrade; a blank code is stored as null.
     */
    @Volatile var lastRecoveryCode: String? = null
        private set

    fun applyConfig(cfg: SignedConfig) {
        synchronized(lock) { config = cfg }
    }

    /**
     * Empty until a config is present; logout and resetDevice check isNotBlank to skip the server
     * revoke in that case.
     */
    val apiBase: String
        get() = config?.apiBase ?: ""

    val maintenance: Boolean
        get() = config?.maintenance == true

    /**
     * If config loading, id creation, an unwrapped server call or the save throws, the previous
     * config and guest stay in place and only lastError changes.
     */
    fun refresh(): Result<Unit> {
        return runCatching {
            val cfg = ConfigClient(appContext).load()
            val localId = ids.getOrCreate()
            var g = store.load()
            var clone = false
            // No stored session or an expired one registers a fresh guest with the local id; a
            // valid one near expiry is refreshed, otherwise probed; a Network result keeps the
            // stored session so offline launches still have one.
            g = when {
                g != null && !g.expired() -> {
                    when {
                        // Probing only happens if refreshSession throws; e.g. refreshSession
                        // throws and probeMe says Unauthorized, so a new guest is registered. Here
                        // Ok keeps the stored g, not the probed session.
                        g.needsRefresh() -> runCatching { identity.refreshSession(cfg.apiBase, g.sessionToken) }.getOrElse {
                            when (identity.probeMe(cfg.apiBase, g.sessionToken)) {
                                is MeResult.Ok -> g
                                MeResult.Unauthorized -> identity.register(cfg.apiBase, localId, "1.2.48")
                                MeResult.CloneDetected -> identity.register(cfg.apiBase, localId, "1.2.48").also { clone = true }
                                MeResult.Network -> g
                            }
                        }
                        else -> when (val me = identity.probeMe(cfg.apiBase, g.sessionToken)) {
                            is MeResult.Ok -> me.session
                            MeResult.Unauthorized -> identity.register(cfg.apiBase, localId, "1.2.48")
                            // Unlike the refresh branch above, this path clears the stored session
                            // before registering; either way the new guest is saved below.
                            MeResult.CloneDetected -> {
                                clone = true
                                store.clear()
                                identity.register(cfg.apiBase, localId, "1.2.48")
                            }
                            MeResult.Network -> g
                        }
                    }
                }
                else -> identity.register(cfg.apiBase, localId, "1.2.48")
            }
            // Saved even when unchanged, as in the Network case.
            store.save(g)
            synchronized(lock) {
                config = cfg
                guest = g
                lastError = null
                cloneDetected = clone
            }
        }.onFailure { e ->
            lastError = e.message
        }
    }

    /** Revokes every session, wipes the local ids and registers a fresh guest. */
    fun resetDevice() {
        // Read before anything is cleared, since the revoke needs the current token.
        val base = apiBase
        val sessionToken = guest?.sessionToken
        if (base.isNotBlank() && !sessionToken.isNullOrBlank()) {
            // Not wrapped in runCatching: if revokeAll throws, the local wipe and re-registration
            // below never run.
            identity.revokeAll(base, sessionToken)
        }
        store.clear()
        // With ids cleared and the store empty, refresh below creates a new local id and takes the
        // register branch.
        ids.clear()
        synchronized(lock) { guest = null }
        // The Result is ignored; a failure is visible only through lastError.
        refresh()
    }

    fun logout() {
        val base = apiBase
        val sessionToken = guest?.sessionToken
        if (base.isNotBlank() && !sessionToken.isNullOrBlank()) {
            identity.revoke(base, sessionToken)
        }
        // Only the session is cleared, not the ids, so the next refresh registers a new guest
        // under the same local id.
        store.clear()
        synchronized(lock) { guest = null }
    }

    fun upgrade(
        name: String,
        email: String,
        phone: String,
        password: String = "",
    ): Result<String> {
        val base = apiBase
        // Without a guest the call fails at once and makes no server request.
        val sessionToken = guest?.sessionToken ?: return Result.failure(IllegalStateException("no session"))
        return runCatching {
            // The first element is the upgraded session, the second the recovery code returned to
            // the caller.
            val out = identity.upgrade(base, sessionToken, name, email, phone, password)
            store.save(out.first)
            synchronized(lock) {
                guest = out.first
                lastRecoveryCode = out.second.ifBlank { null }
            }
            out.second
        }
    }

    fun recover(
        email: String,
        phone: String,
        code: String,
    ): Result<Unit> {
        return runCatching {
            // Reuses the current config, or loads one and keeps it for later calls.
            val cfg = config ?: ConfigClient(appContext).load().also { config = it }
            val localId = ids.getOrCreate()
            // The recovered session replaces the guest; cloneDetected and lastError are left as
            // they were.
            val g = identity.recover(cfg.apiBase, localId, email, phone, code)
            store.save(g)
            synchronized(lock) { guest = g }
        }
    }

    /** Deletes the account on the server and clears the local session and ids. */
    fun deleteAccount(): Result<Unit> {
        val base = apiBase
        val sessionToken = guest?.sessionToken ?: return Result.failure(IllegalStateException("no session"))
        return runCatching {
            // Local state is cleared only after this returns without throwing; on failure the
            // session and ids stay intact.
            identity.deleteAccount(base, sessionToken)
            store.clear()
            ids.clear()
            synchronized(lock) { guest = null }
        }
    }
}
