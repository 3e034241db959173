/*
 * Drives the app's AppSession through refresh and recover while the test server's session table is
 * edited between calls, so each step shows which branch the client took: keep the token, rotate
 * it, register a new guest, or fall back to the cached guest. The refreshed helper is the shared
 * probe for these steps. The IdentityClient case instead runs against a bare server that never
 * answers.
 */
package com.syvemex.app

import com.syvemex.app.identity.GuestSession
import com.syvemex.app.identity.IdentityClient
import com.syvemex.app.identity.LocalIdStore
import com.syvemex.app.identity.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** AppSession against the stand-in: how the stored session is probed, rotated or replaced; recovery and registration failures. */
class SessionTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as PumApp

    /**
     * Fails the test unless refresh succeeds, then returns the guest it left behind; the !! makes
     * a missing guest fail here too.
     */
    private fun refreshed(): GuestSession {
        assertTrue(app.session.refresh().isSuccess)
        return app.session.guest!!
    }

    @Test fun probeOkKeepsUnauthorizedAndCloneRegisterAnewNetworkKeepsTheCachedGuest() {
        val g = refreshed()
        assertEquals(g.sessionToken, refreshed().sessionToken)
        // Revoking the token on the server makes the next probe unauthorized, which must yield a
        // new account rather than an error.
        server.sessions[g.sessionToken]!!.revoked = true
        val u = refreshed()
        assertNotEquals(g.accountId, u.accountId)
        // A changed install fingerprint marks the session as one used by another install, so the
        // client registers again.
        server.sessions[u.sessionToken]!!.installFp = "another-install"
        val c = refreshed()
        assertNotEquals(u.accountId, c.accountId)
        server.stop()
        // With the server stopped, refresh still succeeds and hands back the last guest unchanged,
        // with the config read from cache.
        assertEquals(c, refreshed())
        assertEquals("cache", app.session.config!!.source)
    }

    @Test fun nearExpiryRotatesTheTokenAndAnExpiredSessionRegistersAgain() {
        // A three-day lifetime puts every new token inside the refresh window, so each refresh
        // rotates it.
        server.sessionTtlSec = 3L * 24 * 3600
        val g = refreshed()
        val r = refreshed()
        assertEquals(g.accountId, r.accountId)
        assertNotEquals(g.sessionToken, r.sessionToken)
        assertTrue(server.sessions[g.sessionToken]!!.revoked)
        // A failed rotation asks /me: a dead token registers a new guest.
        server.sessions[r.sessionToken]!!.revoked = true
        val n = refreshed()
        assertNotEquals(r.accountId, n.accountId)
        // A stored expiry far in the past makes the session expired, so refresh registers instead
        // of rotating.
        SessionStore(app).save(n.copy(expiresAt = "2000-01-01T00:00:00Z"))
        assertNotEquals(n.accountId, refreshed().accountId)
        val last = app.session.guest!!
        server.stop()
        assertEquals(last, refreshed())
    }

    @Test fun recoverBeforeAnyConfigWhileOfflineIsAFailedResult() {
        server.stop()
        assertTrue(app.session.recover("fan@example.com", "", "code").isFailure)
    }

    @Test fun aRegisterThatTimesOutAfterReachingTheServerIsNotSentAgain() {
        val seen = AtomicInteger()
        val release = CountDownLatch(1)
        // The handler counts the request, drains the body and then holds the exchange open for up
        // to 30 s, so the client's read times out after the request was delivered.
        val bare = bareServer { seen.incrementAndGet(); it.requestBody.readAllBytes(); release.await(30, TimeUnit.SECONDS) }
        try {
            assertThrows(IOException::class.java) { IdentityClient().register(bare.base(), LocalIdStore(app).getOrCreate(), "1.2.48") }
            assertEquals(1, seen.get())
        } finally {
            // Releasing the latch lets the blocked handler return before the server stops.
            release.countDown()
            bare.stop(0)
        }
    }
}
