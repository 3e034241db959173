/*
 * Wraps the account service's JSON endpoints for device registration, account upgrade and
 * recovery, session refresh and revocation, account deletion, profile lookup and avatar upload.
 * Each public method builds a JSON body, sends it through httpJson, and where there is a session,
 * maps the reply into a GuestSession with sessionFromRegister or sessionFromMe. httpJson retries
 * some I/O failures once and delegates to exchange, which makes one HttpURLConnection round trip
 * and turns 409 clone replies, 401/403 and other non-2xx statuses into exceptions. The installFp
 * given at construction goes out as a header on every request and inside register and recover
 * bodies.
 */
package com.syvemex.app.identity

import android.os.Build
import android.util.Base64
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/** HTTP calls into the account service. */
class IdentityClient(private val installFp: String = "") {
    /**
     * Trailing slashes are trimmed from apiBase, so "base/" and "base" both give
     * "base/v1/devices/register". No bearer token is sent, since no session exists yet.
     */
    @Throws(IOException::class, JSONException::class)
    fun register(apiBase: String, ids: LocalIds, appVersion: String): GuestSession =
        sessionFromRegister(
            JSONObject(
                httpJson(
                    "POST", "${apiBase.trimEnd('/')}/v1/devices/register",
                    registerBody(ids, appVersion, installFp).toString(), null,
                ),
            ),
        )

    /**
     * runCatching swallows every failure, including status errors, so the caller never learns
     * whether the server revoked anything.
     */
    fun revoke(apiBase: String, token: String) {
        runCatching { httpJson("POST", "${apiBase.trimEnd('/')}/v1/session/revoke", "{}", token) }
    }

    /** Revoke every session for the account. Best-effort. */
    fun revokeAll(apiBase: String, token: String) {
        runCatching { httpJson("POST", "${apiBase.trimEnd('/')}/v1/session/revoke-all", "{}", token) }
    }

    @Throws(IOException::class, JSONException::class)
    fun upgrade(
        apiBase: String,
        token: String,
        name: String,
        email: String,
        phone: String,
        password: String = "",
    ): Pair<GuestSession, String> {
        // All four fields are always sent, even when empty; password defaults to "".
        val body = JSONObject()
            .put("name", name)
            .put("email", email)
            .put("phone", phone)
            .put("password", password)
            .toString()
        val response = JSONObject(
            httpJson("POST", "${apiBase.trimEnd('/')}/v1/account/upgrade", body, token),
        )
        // The caller's token is kept as the session token. A reply without "account" becomes an
        // empty object, whose missing account_id throws JSONException. An absent recovery_code
        // yields "".
        return Pair(
            sessionFromMe(
                response.optJSONObject("account") ?: JSONObject(),
                token,
            ),
            response.optString("recovery_code"),
        )
    }

    @Throws(IOException::class, JSONException::class)
    fun recover(
        apiBase: String,
        ids: LocalIds,
        email: String,
        phone: String,
        code: String,
    ): GuestSession {
        // The registration fields are reused with an empty app version, and the recovery fields
        // are added to the same object. The request carries no bearer token.
        val body = registerBody(ids, "", installFp)
            .put("email", email)
            .put("phone", phone)
            .put("recovery_code", code)
        return sessionFromRegister(
            JSONObject(
                httpJson(
                    "POST", "${apiBase.trimEnd('/')}/v1/account/recover",
                    body.toString(), null,
                ),
            ),
        )
    }

    /** Rotate the session credential. Throws UnauthorizedException for a
     *  dead token. */
    @Throws(IOException::class, JSONException::class)
    fun refreshSession(apiBase: String, token: String): GuestSession =
        sessionFromRegister(
            JSONObject(
                httpJson("POST", "${apiBase.trimEnd('/')}/v1/session/refresh", "{}", token),
            ),
        )

    /** Server-side delete of the bound ACCOUNT. Throws on failure. */
    @Throws(IOException::class)
    fun deleteAccount(apiBase: String, token: String) {
        // A fixed confirmation body is sent. A non-2xx status escapes as IllegalStateException
        // from exchange, not as IOException.
        httpJson(
            "POST", "${apiBase.trimEnd('/')}/v1/account/delete",
            """{"confirm":"DELETE"}""", token,
        )
    }

    /** Re-hydrate a guest session from the server. */
    fun probeMe(apiBase: String, token: String): MeResult = try {
        // Being a GET, this request is retried once on any IOException before it is classified.
        val me = JSONObject(httpJson("GET", "${apiBase.trimEnd('/')}/v1/me", null, token))
        MeResult.Ok(sessionFromMe(me, token))
    } catch (e: CloneException) {
        MeResult.CloneDetected
    } catch (e: UnauthorizedException) {
        MeResult.Unauthorized
    } catch (e: Exception) {
        MeResult.Network
    }

    /** Upload avatar image bytes, base64-encoded. */
    @Throws(IOException::class, JSONException::class)
    fun putAvatar(apiBase: String, token: String, mime: String, raw: ByteArray) {
        // NO_WRAP keeps the base64 text free of line breaks inside the JSON string.
        val body = JSONObject()
            .put("mime", mime)
            .put("image_b64", Base64.encodeToString(raw, Base64.NO_WRAP))
            .toString()
        httpJson("POST", "${apiBase.trimEnd('/')}/v1/account/avatar", body, token)
    }

    companion object {
        /**
         * A null Build field falls back to "". The locale is sent as a language tag such as
         * "en-US".
         */
        @Throws(JSONException::class)
        fun registerBody(
            ids: LocalIds,
            appVersion: String,
            installFp: String = "",
        ): JSONObject = JSONObject()
            .put("app_instance_id", ids.appInstanceId)
            .put("installation_id", ids.installationId)
            .put("device_id", ids.deviceId)
            .put("platform", "android")
            .put("app_version", appVersion)
            .put("os_version", Build.VERSION.RELEASE ?: "")
            .put("model", Build.MODEL ?: "")
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("install_fp", installFp)

        /**
         * A missing account_id, device_id, session_id or session_token throws JSONException, while
         * an absent account_type becomes "guest". The avatar, recovery and keystore flags always
         * stay false here.
         */
        @Throws(JSONException::class)
        fun sessionFromRegister(json: JSONObject): GuestSession =
            GuestSession(
                accountId = json.getString("account_id"),
                accountType = json.optString("account_type", "guest"),
                deviceId = json.getString("device_id"),
                sessionId = json.getString("session_id"),
                sessionToken = json.getString("session_token"),
                registeredAt = json.optString("registered_at"),
                expiresAt = json.optString("expires_at"),
                displayName = json.optString("display_name"),
                email = json.optString("email"),
                phone = json.optString("phone"),
            )

        /**
         * Only account_id is required, so device and session ids may be "". The session token
         * comes from the caller rather than from the reply.
         */
        @Throws(JSONException::class)
        fun sessionFromMe(
            json: JSONObject,
            token: String,
        ): GuestSession = GuestSession(
            accountId = json.getString("account_id"),
            accountType = json.optString("account_type", "guest"),
            deviceId = json.optString("device_id"),
            sessionId = json.optString("session_id"),
            sessionToken = token,
            registeredAt = json.optString("registered_at"),
            expiresAt = json.optString("expires_at"),
            displayName = json.optString("display_name"),
            email = json.optString("email"),
            phone = json.optString("phone"),
            hasAvatar = json.optBoolean("has_avatar", false),
            hasRecovery = json.optBoolean("has_recovery", false),
        )
    }

    @Throws(IOException::class)
    private fun httpJson(
        method: String,
        url: String,
        body: String?,
        token: String?,
    ): String {
        // A GET is repeated once on IOException; a POST only when it never connected, so it
        // cannot reach the server twice. Status errors raise IllegalStateException and are not
        // retried.
        return try {
            exchange(method, url, body, token)
        } catch (first: java.io.IOException) {
            // A POST that timed out or failed after connecting is rethrown; for example, a
            // SocketTimeoutException on a POST is not retried, but the same on a GET is.
            if (method != "GET" && first !is java.net.ConnectException) throw first
            // Retry once on an I/O failure.
            exchange(method, url, body, token)
        }
    }

    @Throws(java.io.IOException::class)
    private fun exchange(
        method: String,
        url: String,
        body: String?,
        token: String?,
    ): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        // Connect and read each wait up to 8 s per attempt, so a retried call can take about twice
        // as long.
        conn.connectTimeout = 8_000
        conn.readTimeout = 8_000
        conn.requestMethod = method
        conn.instanceFollowRedirects = true
        if (installFp.isNotBlank()) conn.setRequestProperty("X-Pum-Install-Fp", installFp)
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        // doOutput must be set before outputStream is requested. The JSON content type is only
        // declared when a body exists, so a GET sends neither.
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        try {
            if (body != null) {
                conn.outputStream.use { it.write(body.toByteArray(StandardCharsets.UTF_8)) }
            }
            // Reading responseCode completes the request and blocks until the status line arrives.
            val status = conn.responseCode
            // For non-2xx replies errorStream may be null, in which case text becomes "".
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(StandardCharsets.UTF_8)?.use { it.readText() }.orEmpty()
            // The clone check runs before the 401/403 check. A 409 whose body lacks
            // "clone_detected" falls through to the generic status error.
            if (status == 409 && text.contains("clone_detected")) {
                throw CloneException()
            }
            if (status == 401 || status == 403) {
                throw UnauthorizedException(text)
            }
            if (status !in 200..299) {
                throw IllegalStateException("HTTP $status $text")
            }
            return text
        } finally {
            // Runs on every path, including the thrown status exceptions, so no connection stays
            // open.
            conn.disconnect()
        }
    }
}
