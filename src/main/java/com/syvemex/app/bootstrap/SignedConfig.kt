/*
 * Turns a bootstrap JSON payload into an immutable config record and turns part of that record
 * back into a runtime policy JSON string. The `fromPayload` method reads each top-level key and
 * nested section with org.json's lenient `opt*` getters. It passes list, relay, page and link
 * sections to private helpers and falls back to fixed defaults whenever a key or section is
 * absent. The `runtimePolicyJson` method rebuilds STUN, relay and peer-timing settings from the
 * stored fields. Relay bases go through `ConfigPolicy.sanitizeHost` both when parsed and again
 * when serialized. No state is shared between calls: the helpers read only their arguments and
 * return new values.
 */
package com.syvemex.app.bootstrap

import com.syvemex.app.ui.PublicPages
import com.syvemex.app.ui.SocialLinkSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Signed operator config parsed from a bootstrap payload. Fields after
 * [rawEnvelope] carry defaults used when the payload omits them.
 */
data class SignedConfig(
    val apiBase: String,
    val minAppVersion: String,
    val maintenance: Boolean,
    // Always false when built by fromPayload; the payload's value is not read.
    val p2pEnabled: Boolean,
    val maxUploadKbps: Int,
    val peerLimit: Int,
    val source: String,
    val issuedAt: String,
    val expiresAt: String,
    /** Raw signed envelope. */
    val rawEnvelope: String,
    // --- control plane ---
    val bootstrapA: String = "",
    val bootstrapB: String = "",
    val bootstrapEmergency: String = "",
    val stunServers: List<String> = emptyList(),
    val relayBases: List<String> = emptyList(),
    val peerDeadlineMs: Int = 120,
    val peerRaceMs: Int = 30,
    val lowBufferMs: Int = 15,
    val originWaitMs: Int = 2000,
    val punchEnabled: Boolean = true,
    val punchPeriodMs: Int = 700,
    val dialTimeoutMs: Int = 800,
    /** Always "tcp" when built by [fromPayload]. */
    val transport: String = "tcp",
    val announcement: String = "",
    val forceUpdate: Boolean = false,
    val configEpoch: Long = 0,
    val emergencyOff: Boolean = false,
    val disabledEvents: List<String> = emptyList(),
    // --- force-update ---
    // Blocked-version list and the operator's recommended update metadata.
    val blockedVersions: List<String> = emptyList(),
    val latestVersion: String = "",
    val latestVersionCode: Int = 0,
    val apkUrl: String = "",
    val apkSha256: String = "",
    val updateNotes: String = "",
    // --- UI control plane ---
    val publicPages: PublicPages = PublicPages(),
    val socialLinks: SocialLinkSet = SocialLinkSet(),
) {
    /**
     * P2P is never allowed for any event: this always returns false,
     * regardless of [emergencyOff] or [disabledEvents].
     */
    @Suppress("UNUSED_PARAMETER")
    fun eventP2PAllowed(eventId: String): Boolean = false

    /** Runtime policy JSON built from the STUN, relay and P2P settings. */
    fun runtimePolicyJson(): String {
        // STUN entries are copied exactly as stored, while relay bases below are filtered a second
        // time.
        val stun = JSONArray()
        stunServers.forEach { stun.put(it) }
        val relays = JSONArray()
        // Any stored base for which `ConfigPolicy.sanitizeHost` returns null is left out of the
        // output. The "bases" array can therefore be shorter than `relayBases`.
        relayBases.mapNotNull(ConfigPolicy::sanitizeHost).forEach { relays.put(it) }
        // The result has three top-level objects, "stun", "relay" and "p2p", and is returned as a
        // single compact JSON string.
        return JSONObject()
            .put("stun", JSONObject().put("servers", stun))
            .put("relay", JSONObject().put("bases", relays))
            .put(
                "p2p",
                JSONObject()
                    .put("peer_deadline_ms", peerDeadlineMs)
                    .put("peer_race_ms", peerRaceMs)
                    .put("low_buffer_ms", lowBufferMs)
                    .put("origin_wait_ms", originWaitMs)
                    .put("punch_enabled", punchEnabled)
                    .put("punch_period_ms", punchPeriodMs)
                    .put("dial_timeout_ms", dialTimeoutMs)
                    // Transport is always written as tcp, whatever the field holds.
                    .put("transport", "tcp"),
            )
            .toString()
    }

    /**
     * Only `fromPayload` is visible outside the class; the other helpers are private parsing steps
     * it calls.
     */
    companion object {
        /**
         * This is the fallback list used when "stun.servers" is missing, empty, or holds only
         * blank strings.
         */
        private fun defaultStun() = listOf(
            "stun.l.google.com:19302",
            "stun1.l.google.com:19302",
        )

        private fun mergeRelayBases(primary: String, relay: JSONObject?): List<String> {
            val out = mutableListOf<String>()
            fun add(raw: String) {
                // A rejected or blank host is skipped silently, so an unusable api_base simply
                // does not lead the list.
                val v = ConfigPolicy.sanitizeHost(raw) ?: return
                // Dedup compares sanitized values, and the first spelling seen is the one kept.
                if (out.none { it.equals(v, ignoreCase = true) }) out.add(v)
            }
            // The primary api_base comes first.
            add(primary)
            // When the relay section is null, null reaches `stringList`, which returns the empty
            // default, so only the primary and fallback remain.
            stringList(relay?.optJSONArray("priority"), emptyList()).forEach(::add)
            stringList(relay?.optJSONArray("bases"), emptyList()).forEach(::add)
            // Built-in fallback relay base.
            add("https://relay-origin.example")
            add("https://relay-origin.example")
            return out
        }

        /**
         * Each element is read with `optString` and trimmed, and empty results are discarded. For
         * example, [" x ", "", "  "] gives ["x"]. An array of only blanks gives `default`, just as
         * a null or zero-length array does.
         */
        private fun stringList(arr: JSONArray?, default: List<String>): List<String> {
            if (arr == null || arr.length() == 0) return default
            val out = mutableListOf<String>()
            for (i in 0 until arr.length()) {
                val v = arr.optString(i).trim()
                if (v.isNotEmpty()) out.add(v)
            }
            return out.ifEmpty { default }
        }

        /**
         * A missing object yields every `PublicPages` default. Otherwise blank strings fall back
         * to the default value for the fields wrapped in `ifBlank`. `noticeMessage` keeps a blank
         * value as is. The boolean fields take the literal fallbacks written here, not values from
         * `d`.
         */
        private fun parsePublicPages(p: JSONObject?): PublicPages {
            val d = PublicPages()
            if (p == null) return d
            return PublicPages(
                siteName = p.optString("site_name").ifBlank { d.siteName },
                noticeEnabled = p.optBoolean("notice_enabled", false),
                noticeMessage = p.optString("notice_message"),
                noticeStyle = p.optString("notice_style").ifBlank { d.noticeStyle },
                watchLabel = p.optString("watch_label").ifBlank { d.watchLabel },
                defaultTab = p.optString("default_tab").ifBlank { d.defaultTab },
                showLive = p.optBoolean("show_live", true),
                showUpcoming = p.optBoolean("show_upcoming", true),
                showResults = p.optBoolean("show_results", true),
                showRequest = p.optBoolean("show_request", true),
                showScore = p.optBoolean("show_score", true),
                showVenue = p.optBoolean("show_venue", true),
                showCompetition = p.optBoolean("show_competition", true),
                showLogos = p.optBoolean("show_logos", true),
                showCountdown = p.optBoolean("show_countdown", true),
                heroTitle = p.optString("hero_title").ifBlank { d.heroTitle },
                heroSubtitle = p.optString("hero_subtitle").ifBlank { d.heroSubtitle },
            )
        }

        /**
         * A missing object gives the default link set; absent keys inside a present object become
         * empty strings.
         */
        private fun parseSocialLinks(p: JSONObject?): SocialLinkSet {
            if (p == null) return SocialLinkSet()
            return SocialLinkSet(
                telegram = p.optString("telegram"),
                facebook = p.optString("facebook"),
                whatsapp = p.optString("whatsapp"),
            )
        }

        /**
         * Every key is optional. Absent keys and absent sections produce the documented defaults
         * instead of an error, so only a malformed `payload` object itself can stop parsing.
         */
        fun fromPayload(
            payload: JSONObject,
            source: String,
            issuedAt: String,
            expiresAt: String,
            rawEnvelope: String,
        ): SignedConfig {
            val p = payload
            // Each section may be null. That is why every read from it pairs a safe call with an
            // elvis operator that repeats the same default given to `opt*`.
            val s = p.optJSONObject("stream")
            val b = p.optJSONObject("bootstrap")
            val st = p.optJSONObject("stun")
            val rl = p.optJSONObject("relay")
            val pp = p.optJSONObject("p2p")
            // api_base is stored as received in `apiBase`, and a sanitized copy also heads
            // `relayBases`.
            val apiBase = p.optString("api_base")
            // Example: with payload {"p2p":{"peer_race_ms":50}}, `peerRaceMs` is 50 and
            // `peerDeadlineMs` is 120. Because "stream" and "stun" are absent, `maxUploadKbps` is
            // 256 and `stunServers` takes the default list.
            return SignedConfig(
                apiBase = apiBase,
                minAppVersion = p.optString("min_app_version"),
                maintenance = p.optBoolean("maintenance", false),
                p2pEnabled = false, // Always off — see the field note.
                maxUploadKbps = s?.optInt("max_upload_kbps", 256) ?: 256,
                peerLimit = s?.optInt("peer_limit", 16) ?: 16,
                source = source,
                issuedAt = issuedAt,
                expiresAt = expiresAt,
                rawEnvelope = rawEnvelope,
                bootstrapA = b?.optString("a") ?: "",
                bootstrapB = b?.optString("b") ?: "",
                bootstrapEmergency = b?.optString("emergency") ?: "",
                stunServers = stringList(st?.optJSONArray("servers"), defaultStun()),
                relayBases = mergeRelayBases(apiBase, rl),
                peerDeadlineMs = pp?.optInt("peer_deadline_ms", 120) ?: 120,
                peerRaceMs = pp?.optInt("peer_race_ms", 30) ?: 30,
                lowBufferMs = pp?.optInt("low_buffer_ms", 15) ?: 15,
                originWaitMs = pp?.optInt("origin_wait_ms", 2000) ?: 2000,
                punchEnabled = pp?.optBoolean("punch_enabled", true) ?: true,
                punchPeriodMs = pp?.optInt("punch_period_ms", 700) ?: 700,
                dialTimeoutMs = pp?.optInt("dial_timeout_ms", 800) ?: 800,
                // The payload's transport is not read; tcp is always used.
                transport = "tcp",
                announcement = p.optString("announcement"),
                forceUpdate = p.optBoolean("force_update", false),
                configEpoch = p.optLong("config_epoch", 0),
                // Parsed and stored; eventP2PAllowed does not consult them.
                emergencyOff = pp?.optBoolean("emergency_off", false) ?: false,
                disabledEvents = stringList(pp?.optJSONArray("disabled_events"), emptyList()),
                // Force-update fields.
                blockedVersions = stringList(p.optJSONArray("blocked_versions"), emptyList()),
                latestVersion = p.optJSONObject("update")?.optString("latest_version") ?: "",
                latestVersionCode = p.optJSONObject("update")?.optInt("latest_version_code", 0) ?: 0,
                apkUrl = p.optJSONObject("update")?.optString("apk_url") ?: "",
                apkSha256 = p.optJSONObject("update")?.optString("apk_sha256") ?: "",
                updateNotes = p.optJSONObject("update")?.optString("notes") ?: "",
                // UI control plane
                publicPages = parsePublicPages(p.optJSONObject("public_pages")),
                socialLinks = parseSocialLinks(p.optJSONObject("social_links")),
            )
        }
    }
}
