package com.syvemex.app.bootstrap

import android.content.Context
import com.syvemex.app.R
import com.syvemex.app.identity.GuestSession
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import org.json.JSONObject

/**
 * Loads the signed operator config. The envelope is JSON {"payload": "<config JSON text>",
 * "sig": "<hex Ed25519 signature over the payload text's UTF-8 bytes>"}; the payload carries
 * issued_at and expires_at (yyyy-MM-ddTHH:mm:ssZ) beside the keys SignedConfig.fromPayload reads.
 */
class ConfigClient(context: Context) {
    private val appContext = context.applicationContext
    private val store = ConfigStore(appContext)

    /** Tries bootstrap_a, bootstrap_b, then bootstrap_emergency, then the last good envelope; throws when none verifies. */
    fun load(): SignedConfig {
        var last: Exception? = null
        for ((source, res) in listOf(
            "bootstrap_a" to R.string.bootstrap_a,
            "bootstrap_b" to R.string.bootstrap_b,
            "bootstrap_emergency" to R.string.bootstrap_emergency,
        )) {
            val url = appContext.getString(res).trim()
            if (url.isEmpty()) continue
            try {
                val raw = httpGet(url)
                val cfg = parse(raw, source)
                store.save(raw)
                return cfg
            } catch (e: Exception) {
                last = e
            }
        }
        // Every URL failed: the last good envelope, verified and expiry-checked again.
        val cached = store.loadRaw() ?: throw last ?: IllegalStateException("no bootstrap url")
        return parse(cached, "cache")
    }

    private fun parse(raw: String, source: String): SignedConfig {
        val env = JSONObject(raw)
        val payload = env.getString("payload")
        if (!verified(payload, env.getString("sig"))) throw SecurityException("config signature invalid")
        val p = JSONObject(payload)
        val issuedAt = p.optString("issued_at")
        val expiresAt = p.optString("expires_at")
        val expires = GuestSession.parseMillis(expiresAt) ?: throw SecurityException("config expiry missing")
        if (System.currentTimeMillis() >= expires) throw SecurityException("config expired")
        return SignedConfig.fromPayload(p, source, issuedAt, expiresAt, raw)
    }

    /** Checks with config_pubkey_hex, then with config_pubkey_v2_hex when that is set. */
    private fun verified(payload: String, sigHex: String): Boolean {
        val sig = runCatching { hex(sigHex) }.getOrNull() ?: return false
        return listOf(R.string.config_pubkey_hex, R.string.config_pubkey_v2_hex)
            .map { appContext.getString(it).trim() }
            .filter { it.isNotEmpty() }
            .any { key ->
                runCatching {
                    val pub = KeyFactory.getInstance("Ed25519")
                        .generatePublic(X509EncodedKeySpec(hex(SPKI_PREFIX + key)))
                    Signature.getInstance("Ed25519").run {
                        initVerify(pub)
                        update(payload.toByteArray(Charsets.UTF_8))
                        verify(sig)
                    }
                }.getOrDefault(false)
            }
    }

    private fun hex(s: String): ByteArray {
        require(s.length % 2 == 0) { "odd hex length" }
        return ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    @Throws(IOException::class)
    private fun httpGet(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8_000
            readTimeout = 8_000
            requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
        }
        try {
            val status = conn.responseCode
            if (status !in 200..299) throw IOException("HTTP $status")
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    private companion object {
        /** X.509 SubjectPublicKeyInfo header for a raw 32-byte Ed25519 key. */
        const val SPKI_PREFIX = "302a300506032b6570032100"
    }
}
