/*
 * Tests GuestSession's parsing of expiry stamps and its expired and needsRefresh checks against a
 * fixed now.
 */
package com.syvemex.app.identity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GuestSessionTest {
    /**
     * Only the expiry stamp varies between sessions.
     */
    private fun s(expires: String) = GuestSession("a", "guest", "d", "s", "t", expiresAt = expires)
    private val now = 1716229800000L // 2024-05-20T18:30:00Z

    @Test fun parsesExpiryStamps() {
        assertEquals(now, GuestSession.parseMillis("2024-05-20T18:30:00Z"))
        // A +06:00 offset gives an instant six hours earlier than the same clock time in UTC.
        assertEquals(now - 6 * 3600 * 1000, GuestSession.parseMillis("2024-05-20T18:30:00+06:00"))
        assertNull(GuestSession.parseMillis(""))
        // Fractional seconds and a space in place of T are not accepted.
        assertNull(GuestSession.parseMillis("2024-05-20T18:30:00.123Z"))
        assertNull(GuestSession.parseMillis("2024-05-20 18:30"))
    }

    @Test fun expiryAndRefreshWindow() {
        // An expiry equal to now already counts as expired; an empty one never expires.
        assertTrue(s("2024-05-20T18:30:00Z").expired(now))
        assertFalse(s("2024-05-20T18:30:01Z").expired(now))
        assertFalse(s("").expired(now))
        assertFalse(s("soon").needsRefresh(now))
        // Refresh is due from exactly seven days before expiry: at 7 days ahead it is due, but at
        // 7 days plus 1 ms, or at 8 days, it is not.
        assertTrue(s("2024-05-27T18:30:00Z").needsRefresh(now))
        assertFalse(s("2024-05-27T18:30:00Z").needsRefresh(now - 1))
        assertFalse(s("2024-05-28T18:30:00Z").needsRefresh(now))
    }
}
