/*
 * Turns ISO-8601 stamps and yyyy-MM-dd day keys into display strings, day keys and clocks. Every
 * stamp function goes through parse and falls back to an empty string, false, a truncated or
 * lightly cleaned raw string when it returns null. Day keys are plain strings that are shifted and
 * labelled through a UTC Calendar set to noon. Display and day boundaries use Asia/Dhaka, except
 * formatLocal, which uses the device's zone and locale. Formatters are created per call, so only
 * the TimeZone is shared.
 */
package com.syvemex.app.content

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date/time helpers, mostly pinned to Asia/Dhaka.
 */
object ContentTimes {
    private val dhaka: TimeZone = TimeZone.getTimeZone("Asia/Dhaka")

    fun clockParts(now: Long = System.currentTimeMillis()): Pair<String, String> {
        val date = Date(now)
        // Returns the date and the time as separate strings, both computed from the same instant.
        val d = SimpleDateFormat("EEE · dd · MMM · yyyy", Locale.UK).apply { timeZone = dhaka }
        val t = SimpleDateFormat("HH:mm:ss", Locale.UK).apply { timeZone = dhaka }
        return Pair(d.format(date), t.format(date))
    }

    fun todayKey(now: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = dhaka }.format(Date(now))

    /**
     * The day is taken in Dhaka, so "2024-05-20T20:00:00Z" (02:00 next day at UTC+06:00) gives
     * "2024-05-21". An unparseable stamp falls back to its first ten characters.
     */
    fun dateKey(iso: String): String = parse(iso)
        ?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = dhaka }.format(it) }
        ?: iso.trim().take(10)

    /** Shift a yyyy-MM-dd key by whole days, computed at noon UTC. */
    fun shiftDateKey(dateKey: String, deltaDays: Int): String {
        val parts = dateKey.split("-")
        // Malformed keys are returned unchanged rather than throwing.
        if (parts.size != 3) return dateKey
        val y = parts[0].toIntOrNull() ?: return dateKey
        val m = parts[1].toIntOrNull() ?: return dateKey
        val d = parts[2].toIntOrNull() ?: return dateKey
        val cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(y, m - 1, d, 12, 0, 0)
            // The Calendar handles month and year rollover, e.g. "2024-02-28" plus 2 gives
            // "2024-03-01" in a leap year. Because it is lenient, an out-of-range month such as 13
            // also rolls into the next year.
            add(java.util.Calendar.DATE, deltaDays)
        }
        return String.format(
            Locale.US, "%04d-%02d-%02d",
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH) + 1,
            cal.get(java.util.Calendar.DATE),
        )
    }

    /** '2027-05-20' -> 'Thu 20 May 2027'. */
    fun formatDayLabel(dateKey: String): String {
        val parts = dateKey.split("-")
        if (parts.size != 3) return dateKey
        val y = parts[0].toIntOrNull() ?: return dateKey
        val m = parts[1].toIntOrNull() ?: return dateKey
        val d = parts[2].toIntOrNull() ?: return dateKey
        val cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(y, m - 1, d, 12, 0, 0)
        }
        // The formatter uses UTC like the Calendar, so the label names the same day the key was
        // built from.
        val fmt = SimpleDateFormat("EEE d MMM yyyy", Locale.UK).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return fmt.format(cal.time)
    }

    /**
     * Accepts second-precision stamps with a Z or ±hh:mm offset, e.g. "2024-05-20T18:30:00Z" or
     * "...+05:30"; fractional seconds or a missing offset give null.
     */
    fun parse(iso: String): Date? = try {
        // Every Z is rewritten as an explicit +00:00 offset before parsing.
        val normalized = iso.trim().replace("Z", "+00:00")
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(normalized)
    } catch (e: Exception) {
        // A ParseException or any other failure becomes null for the callers.
        null
    }

    /** Time in Asia/Dhaka; unparseable input is shown with the T and trailing Z stripped. */
    fun formatDhaka(iso: String): String =
        if (iso.isBlank()) "" else parse(iso)
            ?.let { SimpleDateFormat("EEE d MMM, HH:mm", Locale.UK).apply { timeZone = dhaka }.format(it) }
            ?: iso.replace("T", " ").removeSuffix("Z")

    fun formatLocal(iso: String): String {
        if (iso.isBlank()) return ""
        val date = parse(iso) ?: return iso.replace("T", " ").removeSuffix("Z")
        // Uses the device's own locale and zone with a 12-hour clock, unlike the Dhaka-pinned
        // formatters.
        return SimpleDateFormat("EEE d MMM, h:mm a", Locale.getDefault())
            .apply { timeZone = TimeZone.getDefault() }
            .format(date)
    }

    fun countdown(iso: String, now: Long = System.currentTimeMillis()): String {
        val date = parse(iso) ?: return ""
        val diff = date.time - now
        // Past or current kick-off times clamp to zero instead of going negative.
        if (diff <= 0) return "0:00:00"
        val s = diff / 1000
        // Hours are not wrapped into days. 3,725,000 ms gives s=3725, h=1, m=2, sec=5, formatted
        // as "1:02:05", with partial seconds truncated.
        val h = s / 3600; val m = (s % 3600) / 60; val sec = s % 60
        return "${h}:${m.toString().padStart(2, '0')}:${sec.toString().padStart(2, '0')}"
    }

    fun liveClock(iso: String, now: Long = System.currentTimeMillis()): String {
        val date = parse(iso) ?: return ""
        val diff = now - date.time
        // Before the start it shows the time remaining, so one clock can serve both phases.
        if (diff < 0) return countdown(iso, now)
        val s = diff / 1000
        val h = s / 3600; val m = (s % 3600) / 60; val sec = s % 60
        // Example: started 90,000 ms ago gives "0:01:30".
        return "${h}:${m.toString().padStart(2, '0')}:${sec.toString().padStart(2, '0')}"
    }

    /**
     * An unparseable stamp counts as not before kick-off, and the exact start instant returns
     * false.
     */
    fun beforeKickoff(iso: String, now: Long = System.currentTimeMillis()): Boolean =
        parse(iso)?.let { now < it.time } ?: false
}
