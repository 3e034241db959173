/*
 * Builds token-bearing edge URLs for one MPEG-TS channel and finds which quality variants the edge
 * really serves. discover probes track selectors from v1a1 upward with a short ranged GET, and
 * probeHasMedia hands the bytes to mpegTsHasVideo, which checks packet sync and then looks for a
 * video PES header or a PMT-declared video PID. choices and pick lay discovered variants over the
 * fixed LADDER, and tracksForQuality and playUrlForQuality turn a quality id into a URL through
 * them. The object keeps no mutable state, so calls need no order.
 */
package com.syvemex.app.playback

import java.net.HttpURLConnection
import java.net.URL

/** MPEG-TS pipeline over the edge: /{stream}/tracks-{tracks}/mpegts (stream = channel). */
object MpegTsEdge {
    const val HOST = "https://asia10.stream-edge.example"
    const val STREAM = "Channel-01"
    const val DEFAULT_ID = "v2"
    const val DEFAULT_START_TRACKS = "v2a1"

    data class Bitrate(val id: String, val label: String, val tracks: String?)

    val LADDER = listOf(
        Bitrate("v1", "720p", "v1a1"),
        Bitrate("v2", "480p", "v2a1"),
        Bitrate("v3", "360p", "v3a1"),
    )

    /** Edge URL for a stream; without tracks it uses the plain /mpegts path. */
    fun playUrl(grantId: String, tracks: String? = null, stream: String = STREAM): String {
        val token = grantId.trim()
        /**
         * A blank or whitespace-only grant throws IllegalArgumentException before any URL is
         * built.
         */
        require(token.isNotEmpty()) { "grant missing" }
        val ch = sanitizeStream(stream)
        /**
         * Example: playUrl("abc", "v1a1") gives HOST + "/Channel-01/tracks-v1a1/mpegts?token=abc";
         * null or blank tracks give "/Channel-01/mpegts".
         */
        val path = if (tracks.isNullOrBlank()) "/$ch/mpegts" else "/$ch/tracks-$tracks/mpegts"
        return "$HOST$path?token=$token"
    }

    /** Track selector for a quality id (v1/v2/v3). */
    fun tracksForQuality(qualityId: String, variants: List<Bitrate>): String =
        pick(variants, qualityId).tracks?.takeIf(String::isNotBlank)
            ?: LADDER.firstOrNull { it.id == qualityId }?.tracks
            ?: DEFAULT_START_TRACKS

    /**
     * Tracks come from the picked variant, then the LADDER entry with that id, then
     * DEFAULT_START_TRACKS; since pick falls back to v2, an unknown id yields v2a1.
     */
    fun playUrlForQuality(
        grantId: String,
        qualityId: String,
        variants: List<Bitrate>,
        stream: String = STREAM,
    ): String = playUrl(grantId, tracksForQuality(qualityId, variants), stream)

    /** Normalises a channel name; anything that is not a plain name falls back to [STREAM]. */
    fun sanitizeStream(raw: String?): String {
        val v = raw?.trim().orEmpty()
        // Null, blank, or longer than 64 characters after trimming all fall back to STREAM.
        if (v.isEmpty() || v.length > 64) return STREAM
        val place = when {
            // The two aliased names map case-insensitively onto the plain channel names.
            v.equals("Sports-Channel-01", ignoreCase = true) -> "Channel-01"
            v.equals("Sports-Channel-02", ignoreCase = true) -> "Channel-02"
            else -> v
        }
        // Allows 1 to 64 characters starting with a letter or digit, then letters, digits, dot,
        // underscore or hyphen; "../x" fails and gives STREAM.
        return if (!Regex("^[A-Za-z0-9][A-Za-z0-9._-]{0,63}$").matches(place)) {
            STREAM
        } else if (place[0].isLetterOrDigit()) {
            place
        } else {
            STREAM
        }
    }

    fun discover(grantId: String, stream: String = STREAM): List<Bitrate> {
        val found = mutableListOf<Bitrate>()
        // missRun counts consecutive probes without video, so one gap is tolerated: v1 hit, v2
        // miss, v3 hit, v4 and v5 miss stops after v5 with v1 and v3.
        var missRun = 0
        // Up to eight blocking network probes run on the calling thread.
        for (i in 1..8) {
            val tracks = "v${i}a1"
            if (probeHasMedia(playUrl(grantId, tracks, stream))) {
                val id = "v$i"
                found.add(Bitrate(id, labelFor(i), tracks))
                missRun = 0
            } else {
                if (++missRun >= 2) break
            }
        }
        return found
    }

    /** Canonical 720/480/360 ladder, with discovered variants substituted by id. */
    fun choices(variants: List<Bitrate>): List<Bitrate> =
        LADDER.map { n -> variants.find { it.id == n.id } ?: n }

    /**
     * choices keeps only LADDER ids, so discovered ids beyond v3 never appear; an unmatched id
     * returns LADDER's v2 entry.
     */
    fun pick(variants: List<Bitrate>, id: String): Bitrate =
        choices(variants).firstOrNull { it.id == id }
            ?: LADDER.first { it.id == DEFAULT_ID }

    /**
     * Indices past 3 get labels such as "T4".
     */
    private fun labelFor(index: Int): String = when (index) {
        1 -> "720p"
        2 -> "480p"
        3 -> "360p"
        else -> "T$index"
    }

    /** One-shot probe: true only when the response holds live MPEG-TS with video. */
    private fun probeHasMedia(url: String): Boolean {
        val c = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 4_000
            readTimeout = 4_000
            instanceFollowRedirects = true
            requestMethod = "GET"
            setRequestProperty("Accept", "*/*")
            setRequestProperty("User-Agent", "Edge-Multibit-Probe/1.0")
            // The range asks for 16384 bytes, but only the first 188 * 48 = 9024 are read below.
            setRequestProperty("Range", "bytes=0-16383")
        }
        return try {
            val status = c.responseCode
            // Any non-2xx status is no media; finally still disconnects.
            if (status !in 200..299) return false
            val maxPrefix = 188 * 48
            val buf = ByteArray(maxPrefix)
            var n = 0
            c.inputStream.use { input ->
                while (n < maxPrefix) {
                    val r = input.read(buf, n, maxPrefix - n)
                    if (r <= 0) break
                    n += r
                }
            }
            mpegTsHasVideo(buf, n)
        } catch (_: Exception) {
            false
        } finally {
            c.disconnect()
        }
    }

    /**
     * True only for bytes that look like a live MPEG-TS slice with video:
     * either a video PES header, or a PMT-declared video PID with enough packets.
     */
    internal fun mpegTsHasVideo(buf: ByteArray, n: Int): Boolean {
        // Liveness needs at least four packet slots with three quarters of them starting with the
        // sync byte.
        if (!mpegTsLooksLive(buf, n)) return false
        val start = syncStart(buf, n)
        if (start < 0) return false

        val videoPids = mutableSetOf<Int>()
        val packetsByPid = mutableMapOf<Int, Int>()
        var pesVideoHeaders = 0

        var off = start
        while (off + 188 <= n) {
            // A missing sync byte moves one byte forward to resynchronise instead of skipping a
            // whole packet.
            if (buf[off] != 0x47.toByte()) {
                off++
                continue
            }
            // 13-bit PID from bytes 1 and 2, payload-unit-start flag from 0x40, adaptation control
            // from bits 4 and 5 of byte 3.
            val pid = ((buf[off + 1].toInt() and 0x1F) shl 8) or (buf[off + 2].toInt() and 0xFF)
            val pusi = (buf[off + 1].toInt() and 0x40) != 0
            val adaptation = (buf[off + 3].toInt() ushr 4) and 0x3
            var p = off + 4
            if (adaptation == 2 || adaptation == 3) {
                // Skips the adaptation field: its length byte plus that many bytes.
                p += 1 + (buf[off + 4].toInt() and 0xFF)
            }
            // Only packets that carry payload are counted per PID.
            if (p < off + 188 && (adaptation == 1 || adaptation == 3)) {
                packetsByPid[pid] = (packetsByPid[pid] ?: 0) + 1
                if (pusi && p + 4 <= off + 188) {
                    // A PES start code means a PES header; any other unit start is tried as a PMT
                    // section.
                    if (
                        buf[p] == 0x00.toByte() &&
                        buf[p + 1] == 0x00.toByte() &&
                        buf[p + 2] == 0x01.toByte()
                    ) {
                        val streamId = buf[p + 3].toInt() and 0xFF
                        if (streamId in 0xE0..0xEF) {
                            pesVideoHeaders++
                            videoPids.add(pid)
                        }
                    } else {
                        collectPmtVideoPids(buf, p, off + 188, videoPids)
                    }
                }
            }
            off += 188
        }

        if (pesVideoHeaders >= 1) return true
        // Without a video PES header, a PMT video PID needs at least eight payload packets in the
        // sample.
        return videoPids.any { (packetsByPid[it] ?: 0) >= 8 }
    }

    private fun mpegTsLooksLive(buf: ByteArray, n: Int): Boolean {
        if (n < 188 * 4) return false
        val start = syncStart(buf, n)
        if (start < 0) return false
        var packets = 0
        var sync = 0
        var o = start
        while (o + 188 <= n) {
            packets++
            if (buf[o] == 0x47.toByte()) sync++
            o += 188
        }
        // Example: 48 packet slots need at least 36 sync bytes.
        return packets >= 4 && sync * 4 >= packets * 3
    }

    /**
     * Offset 0 when the buffer starts with sync, otherwise the first sync byte within 188 bytes,
     * or -1 if none.
     */
    private fun syncStart(buf: ByteArray, n: Int): Int = when {
        n >= 188 && buf[0] == 0x47.toByte() -> 0
        else -> (0 until minOf(n, 188)).firstOrNull { buf[it] == 0x47.toByte() } ?: -1
    }

    private fun collectPmtVideoPids(buf: ByteArray, p: Int, limit: Int, out: MutableSet<Int>) {
        var q = p
        // Skips the pointer field and the bytes it covers.
        q += 1 + (buf[q].toInt() and 0xFF)
        if (q + 12 > limit) return
        // Only table id 0x02, a PMT, is parsed.
        if ((buf[q].toInt() and 0xFF) != 0x02) return
        val sectionLength = ((buf[q + 1].toInt() and 0xF) shl 8) or (buf[q + 2].toInt() and 0xFF)
        // Stream entries begin after the 12-byte fixed header plus program_info_length.
        var esOff = q + 12 + (((buf[q + 10].toInt() and 0xF) shl 8) or (buf[q + 11].toInt() and 0xFF))
        // The end drops the 4-byte CRC and is clamped to the packet, so a section spanning packets
        // is read only in part.
        val end = minOf(q + 3 + sectionLength - 4, limit)
        while (esOff + 5 <= end) {
            val streamType = buf[esOff].toInt() and 0xFF
            val esPid = ((buf[esOff + 1].toInt() and 0x1F) shl 8) or (buf[esOff + 2].toInt() and 0xFF)
            val esInfoLength = ((buf[esOff + 3].toInt() and 0xF) shl 8) or (buf[esOff + 4].toInt() and 0xFF)
            if (streamType in VIDEO_STREAM_TYPES) out.add(esPid)
            // Each entry is 5 bytes plus its ES info length.
            esOff += 5 + esInfoLength
        }
    }

    /**
     * Only stream_type values in this set mark a PID as video.
     */
    private val VIDEO_STREAM_TYPES = setOf(0x01, 0x02, 0x10, 0x1B, 0x24, 0x27, 0x42, 0xD1, 0xDB, 0xEA)
}
