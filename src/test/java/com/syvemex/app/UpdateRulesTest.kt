/*
 * Checks the update rules on the plain JVM: AppVersion's version gate, UpdatePolicy's choice and
 * vetting of the APK URL, and UpdateDownloader's redirects, hash check and refusal codes. The
 * companion sets up the test server once for the whole class. It also starts an HTTPS redirector
 * on the store host, whose paths send the downloader to an allowed URL, to an off-site host or
 * back to itself. Refusals are read from the exception message.
 */
package com.syvemex.app

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.syvemex.app.session.AppVersion
import com.syvemex.app.update.UpdateDownloader
import com.syvemex.app.update.UpdatePolicy
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubserver.StubServer
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** Update rules: version gate, APK source, and the downloader's refusals (plain JVM, stand-in store). */
class UpdateRulesTest {
    @Test fun versionComparisonsAndGate() {
        // Parts compare as numbers, with missing parts taken as zero: 1.10 is above 1.9, and 1.2
        // equals 1.2.0.
        assertTrue(AppVersion.allowed("1.2.48", "1.2.48") && AppVersion.allowed("1.2", "1.2.0") && AppVersion.allowed("1.10", "1.9"))
        // A suffix or letters inside a part make the version fail the minimum.
        assertFalse(AppVersion.allowed("1.2.48-beta", "1.2.49") || AppVersion.allowed("1.2a", "1.2.1"))
        // A blank minimum lets any version through.
        assertTrue(AppVersion.allowed("0.1", " "))
        // An entry with a suffix still blocks the bare version, while a blank version never
        // matches a blank entry.
        assertTrue(AppVersion.blocked("1.2.48", listOf("1.2.48-rc1")) && !AppVersion.blocked(" ", listOf("")))
        // In name mode the first case fails the minimum name and the next is on the blocked list;
        // the code minimum of 200 is ignored.
        assertTrue(AppVersion.mustUpdate("1.2.48", 106, "1.3", emptyList(), false))
        assertTrue(AppVersion.mustUpdate("1.2.48", 106, "1.0", listOf("1.2.48"), false))
        assertFalse(AppVersion.mustUpdate("1.2.48", 106, "1.0", emptyList(), false, 200))
        // Code mode ignores names: only a positive minimum at or below the running code passes.
        assertFalse(AppVersion.mustUpdate("1.2.48", 106, "9.0", listOf("1.2.48"), true, 106))
        assertTrue(AppVersion.mustUpdate("1.2.48", 106, "", emptyList(), true, 107))
        // No minimum set (0) allows every version.
        assertFalse(AppVersion.mustUpdate("1.2.48", 106, "", emptyList(), true, 0))
        // An update is offered only when the latest code is above the running one; 0 offers none.
        assertTrue(AppVersion.updateAvailable(106, 107) && !AppVersion.updateAvailable(106, 106) && !AppVersion.updateAvailable(106, 0))
    }

    @Test fun apkSource() {
        val dir = "https://store.northwind.example/app/"
        // An explicit URL is trimmed and wins over the store directory.
        assertEquals("https://x.example/a.apk", UpdatePolicy.apkDownloadUrl(" https://x.example/a.apk ", "1.2.49", dir))
        // With no URL, the directory gets a file name built from the version; with neither a URL
        // nor a version, the result is empty.
        assertEquals("https://store.northwind.example/app/northwind-1.2.49.apk", UpdatePolicy.apkDownloadUrl("", "1.2.49", dir))
        assertEquals("", UpdatePolicy.apkDownloadUrl("", " ", dir))
        assertTrue(UpdatePolicy.urlAllowed("https://cdn.store.matchday.example:8443/a.apk"))
        // Plain http is refused, and so is a host that merely ends with the domain's text without
        // a dot before it.
        assertFalse(UpdatePolicy.urlAllowed("http://store.matchday.example/a.apk") || UpdatePolicy.urlAllowed("https://evilmatchday.example/"))
    }

    @Test fun downloadRedirectsHashAndRefusals() {
        val sha = (server.config["update"] as Map<*, *>)["apk_sha256"] as String
        val seen = mutableListOf<Pair<Long, Long>>()
        // A redirect to an allowed host is followed; the file lands at dest with progress reported.
        assertEquals(dest, UpdateDownloader().download(hop("/ok"), dest, sha.uppercase()) { c, t -> seen += c to t })
        assertEquals(server.apk.toList(), dest.readBytes().toList())
        // The last progress call reports the whole file as both done and total.
        assertEquals(server.apk.size.toLong() to server.apk.size.toLong(), seen.last())
        fun fails(url: String, hash: String = sha) =
            runCatching { UpdateDownloader().download(url, File(dir, "x.apk"), hash) { _, _ -> } }.exceptionOrNull()?.message
        assertEquals("sha256_mismatch", fails(apkUrl, "00".repeat(32)))
        // An empty expected hash is also a mismatch, not a skipped check.
        assertEquals("sha256_mismatch", fails(apkUrl, ""))
        // A failed download leaves neither the file nor its .part companion behind.
        assertFalse(File(dir, "x.apk").exists() || File(dir, "x.apk.part").exists())
        assertEquals("unsigned_apk_url", fails("https://evil.example/a.apk"))
        assertEquals("unsigned_apk_url", fails(apkUrl.replace("https:", "http:")))
        assertEquals("redirect_blocked", fails(hop("/away")))
        // A redirect back to the same path is refused with the same code.
        assertEquals("redirect_blocked", fails(hop("/loop")))
        assertEquals("http_404", fails("https://store.matchday.example/apk/missing"))
    }

    companion object {
        lateinit var server: StubServer
        lateinit var hops: HttpsServer
        /**
         * A fresh temporary directory for each run of the class.
         */
        val dir: File = Files.createTempDirectory("upd").toFile()
        val dest = File(dir, "updates/a.apk")
        /**
         * Read from the server's config on each access, so it follows whichever server is running.
         */
        val apkUrl get() = (server.config["update"] as Map<*, *>)["apk_url"] as String
        /**
         * Same host as the store, but on the redirector's own port, which is known only after
         * start.
         */
        fun hop(path: String) = "https://store.matchday.example:${hops.address.port}$path"

        /** The stand-in store plus a redirector on another port of the store host, with the stub's certificate. */
        @BeforeClass @JvmStatic fun start() {
            server = StubServer.start(StubServer.DEFAULT_DATA)
            val pw = "changeit".toCharArray()
            // The keystore path comes from the stub.keystore system property.
            val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(System.getProperty("stub.keystore")).use { load(it, pw) } }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pw) }
            // Port 0 lets the system pick a free port; the store host name has to resolve on this
            // machine for the bind to succeed.
            hops = HttpsServer.create(InetSocketAddress(InetAddress.getByName("store.matchday.example"), 0), 8)
            hops.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
            hops.createContext("/") { ex ->
                val to = mapOf("/ok" to apkUrl, "/away" to "https://evil.example/a.apk", "/loop" to "/loop")
                ex.responseHeaders.set("Location", to.getValue(ex.requestURI.path))
                // A 302 with length -1 sends the Location header and no body.
                ex.sendResponseHeaders(302, -1)
                ex.close()
            }
            hops.start()
        }

        @AfterClass @JvmStatic fun stop() {
            hops.stop(0)
            server.stop()
        }
    }
}
