// Stand-in: a test-only stand-in for the app's backend, ad service, stream edge, update store and flag
// images (see README "stubs/server"). It is not the real service: it keeps real state (signed config,
// accounts, sessions, events from a data file, request counts, activity, waiting-room tickets, grants)
// and computes every answer from that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Start with {@link #start(Path)}, end with {@link #stop()}; the public fields are the state tests may read or change. */
public final class StubServer {
    /** Hosts whose GET /v1/bootstrap/config serves the signed envelope (string resources bootstrap_a/b/emergency). */
    public static final List<String> CONFIG_HOSTS = List.of("app.example", "streamhub.example", "content.example");
    /** The committed default data file, relative to the project directory. */
    public static final Path DEFAULT_DATA = Path.of("stubs/server/events.json");
    private static final String CONFIG_KEY_PKCS8 =
            "302e020100300506032b657004220420242065ac837c93d8dff3045b7e3bb0ced1ab8e5e3b720e6ef1d918439ad995ea";
    private static final String APK_VERSION = "1.2.49";
    private static final Set<String> FINISHED = Set.of("completed", "result", "cancelled");

    // ---- state tests may read and change (take `synchronized (server)` for compound changes) ----
    /** Config payload; its keys are those SignedConfig.fromPayload reads. Nested objects are mutable maps. */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** Sign with a corrupted signature / issue an already expired envelope. */
    public volatile boolean badSignature, expiredEnvelope;
    /** Hosts (of CONFIG_HOSTS) whose config endpoint answers 503. */
    public final Set<String> configDown = ConcurrentHashMap.newKeySet();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();   // by account id
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();   // by session token
    public final Map<String, Grant> grants = new ConcurrentHashMap<>();       // by grant id
    public final Map<String, Ticket> tickets = new ConcurrentHashMap<>();     // by ticket id
    /** Events from the data file; request_count, status and has_stream change here. */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    /** Recorded metrics reports (request body plus account_id) and watch-break ad clicks (ad ids). */
    public final List<Map<String, Object>> metrics = new CopyOnWriteArrayList<>();
    public final List<String> adClicks = new CopyOnWriteArrayList<>();
    /** Watch-break settings served with the break creative (enabled, duration_sec, skip_allowed, ...). */
    public final Map<String, Object> watchBreak = new ConcurrentHashMap<>(Map.of("enabled", true, "duration_sec", 5,
            "skip_allowed", true, "show_countdown", true, "require_click", false));
    /** Waiting room: admitted slots, queue length limit, ticket/presence lease, emergency pause. */
    public volatile int roomCapacity = 50, queueMax = 200, leaseSec = 30;
    public volatile boolean roomEnabled = true, roomPaused;
    public volatile int grantTtlSec = 90;
    public volatile long sessionTtlSec = 30L * 24 * 3600;
    /** The update APK served at config update.apk_url. */
    public final byte[] apk = Media.apk(APK_VERSION);

    public static final class Account {
        public String id, type = "guest", deviceId = "", name = "", email = "", phone = "", recoveryCode = "";
        public long registeredAt;
        public boolean hasAvatar;
    }

    public static final class Session {
        public String id, token, accountId, deviceId, installFp;
        public long expiresAt;
        public boolean revoked;
    }

    public static final class Grant {
        public String id, eventId, accountId, macKey;
        public long expiresAt;
        public boolean revoked;
    }

    public static final class Ticket {
        public String id, deviceId, slug, status; // admitted | queued
        public long seq, leaseUntil;
    }

    private final Map<String, Set<String>> requesters = new HashMap<>();      // event slug -> device ids
    private final List<Map<String, Object>> activity = new ArrayList<>();
    private final Map<String, String[]> presence = new HashMap<>();           // device -> {kind, country, until}
    private final SecureRandom random = new SecureRandom();
    private long clock, ticketSeq;
    private boolean stopped;
    private HttpsServer server;
    private ExecutorService pool;

    private StubServer(Path dataFile) throws IOException {
        long now = System.currentTimeMillis();
        for (Object o : (List<?>) Json.obj(Files.readString(dataFile)).get("events")) {
            @SuppressWarnings("unchecked") Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) o);
            Object rel = e.remove("starts_in_min");
            if (rel != null) e.put("starts_at", iso(now + ((Number) rel).longValue() * 60_000L));
            e.putIfAbsent("request_count", 0L);
            e.putIfAbsent("has_stream", false);
            events.add(e);
        }
        Map<String, Object> update = new ConcurrentHashMap<>(Map.of("latest_version", APK_VERSION,
                "latest_version_code", 107, "notes", "Stand-in update build.",
                "apk_url", "https://store.matchday.example/apk/matchday-" + APK_VERSION + ".apk",
                "apk_sha256", HexFormat.of().formatHex(sha256(apk))));
        config.putAll(Map.of("api_base", "https://app.example", "min_app_version", "1.0.0", "maintenance", false,
                "announcement", "", "force_update", false, "blocked_versions", new ArrayList<>(), "update", update,
                "bootstrap", Map.of("a", "https://app.example/v1/bootstrap/config",
                        "b", "https://streamhub.example/v1/bootstrap/config",
                        "emergency", "https://content.example/v1/bootstrap/config"),
                "public_pages", new ConcurrentHashMap<>(Map.of("site_name", "Matchday", "hero_title", "Match centre",
                        "hero_subtitle", "Live sport, every day")),
                "social_links", Map.of("telegram", "https://t.me/matchday", "facebook", "https://facebook.com/matchday",
                        "whatsapp", "https://wa.me/100000000")));
        config.put("relay", Map.of("bases", List.of("https://relay-origin.example")));
    }

    /** Loads the events in dataFile and listens on port 443 of the address app.example resolves to. */
    public static StubServer start(Path dataFile) throws IOException {
        StubServer s = new StubServer(dataFile);
        s.open();
        return s;
    }

    private void open() throws IOException {
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByName("app.example"), 443);
            // Another run on this machine may hold the port for a while.
            for (int attempt = 0; server == null; attempt++) {
                try {
                    server = HttpsServer.create(at, 64);
                } catch (BindException e) {
                    if (attempt >= 60) throw e;
                    Thread.sleep(1000);
                }
            }
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** The event with this slug or id, or null. */
    public synchronized Map<String, Object> event(String slugOrId) {
        for (Map<String, Object> e : events) {
            if (slugOrId.equals(e.get("slug")) || slugOrId.equals(String.valueOf(e.get("id")))) return e;
        }
        return null;
    }

    /** Changes an event's status and stream flag and raises a has_stream activity item. */
    public synchronized void setEvent(String slug, String status, boolean hasStream) {
        Map<String, Object> e = event(slug);
        e.put("status", status);
        e.put("has_stream", hasStream);
        raise("has_stream", e);
    }

    // ---------------------------------------------------------------- dispatch

    /** An HTTP answer thrown from a handler. */
    private static final class Reply extends RuntimeException {
        final int status;
        final Object body;
        Reply(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    private static Reply fail(int status, String error) { return new Reply(status, Map.of("error", error)); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Object body;
            int status = 200;
            try {
                synchronized (this) { body = route(ex); }
            } catch (Reply r) {
                status = r.status;
                body = r.body;
            } catch (RuntimeException e) {
                status = 400;
                body = Map.of("error", "bad_request", "message", String.valueOf(e.getMessage()));
            }
            if (body instanceof byte[]) return; // already sent
            byte[] out = Json.write(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        Map<String, Object> in = m.equals("POST")
                ? Json.obj(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : Map.of();
        sweepRoom();
        if (p.equals("/v1/bootstrap/config")) return envelope(host);
        if (p.endsWith(".png")) return send(ex, 200, "image/png", image(host, p), null);
        if (host.equals("asia10.stream-edge.example")) return edge(ex, p, q.get("token"));
        if (host.equals("store.matchday.example") && p.startsWith("/apk/") && p.endsWith(".apk")) {
            return send(ex, 200, "application/vnd.android.package-archive", apk, null);
        }
        String key = m + " " + p;
        switch (key) {
            case "POST /v1/devices/register": return register(in, fp(ex, in));
            case "POST /v1/session/refresh": {
                Session s = auth(ex);
                s.revoked = true;
                return sessionJson(newSession(accounts.get(s.accountId), s.deviceId, s.installFp));
            }
            case "GET /v1/me": return me(auth(ex));
            case "POST /v1/session/revoke": auth(ex).revoked = true; return Map.of("ok", true);
            case "POST /v1/session/revoke-all": {
                String acc = auth(ex).accountId;
                sessions.values().stream().filter(s -> s.accountId.equals(acc)).forEach(s -> s.revoked = true);
                return Map.of("ok", true);
            }
            case "POST /v1/account/upgrade": return upgrade(auth(ex), in);
            case "POST /v1/account/recover": return recover(in, fp(ex, in));
            case "POST /v1/account/delete": return deleteAccount(auth(ex), in);
            case "POST /v1/account/avatar": {
                Session s = auth(ex);
                if (str(in, "image_b64").isBlank()) throw fail(400, "image_required");
                accounts.get(s.accountId).hasAvatar = true;
                return Map.of("ok", true);
            }
            case "GET /v1/events": return page(q);
            case "GET /v1/sports": return Map.of("data", sports());
            case "GET /v1/competitions": return Map.of("data", competitions());
            case "GET /v1/streams": return Map.of("data", events.stream().map(e -> map("id", e.get("id"),
                    "slug", e.get("slug"), "status", e.get("status"), "has_stream", e.get("has_stream"))).collect(Collectors.toList()));
            case "GET /api/requests/counts": {
                Map<String, Object> counts = new LinkedHashMap<>();
                events.stream().filter(e -> count(e) > 0).forEach(e -> counts.put(String.valueOf(e.get("slug")), count(e)));
                return Map.of("data", counts);
            }
            case "GET /api/requests/events": return Map.of("data", requested());
            case "GET /api/activity/wait": return activityWait(q);
            case "GET /api/waiting/settings": return Map.of("data", map("enabled", roomEnabled,
                    "separate_capacity", false, "seat_capacity", roomCapacity, "refresh_sec", 1));
            case "POST /api/waiting/watch": return watch(str(in, "event_slug"), str(in, "device_id"));
            case "POST /api/waiting/heartbeat": {
                Ticket t = ownTicket(in);
                t.leaseUntil = System.currentTimeMillis() + leaseSec * 1000L;
                return Map.of("data", ticketJson(t));
            }
            case "POST /api/waiting/leave": {
                tickets.remove(ownTicket(in).id);
                sweepRoom();
                return Map.of("ok", true);
            }
            case "POST /api/waiting/presence": {
                String kind = str(in, "kind"), device = str(in, "device_id");
                if (!kind.equals("home") && !kind.equals("stream") || device.isBlank()) throw roomError(400, "bad_request", "kind and device_id required");
                String country = str(in, "country").toLowerCase(Locale.ROOT);
                presence.put(device, new String[] {kind, country, String.valueOf(System.currentTimeMillis() + leaseSec * 1000L)});
                return stats();
            }
            case "POST /api/waiting/presence/leave": presence.remove(str(in, "device_id")); return stats();
            case "GET /api/waiting/stats": return stats();
            case "POST /v1/playback/grant": return grant(auth(ex), str(in, "event_id"));
            case "POST /v1/playback/refresh": {
                Grant g = ownGrant(auth(ex), in);
                if (g.revoked || g.expiresAt <= System.currentTimeMillis()) throw fail(410, "grant_expired");
                g.expiresAt = System.currentTimeMillis() + grantTtlSec * 1000L;
                return grantJson(g);
            }
            case "POST /v1/playback/revoke": ownGrant(auth(ex), in).revoked = true; return Map.of("ok", true);
            case "POST /v1/metrics/report": {
                Map<String, Object> r = new LinkedHashMap<>(in);
                r.put("account_id", auth(ex).accountId);
                metrics.add(r);
                return Map.of("ok", true);
            }
            case "GET /v1/public/ads/app-banners": return Map.of("data", map("enabled", true,
                    "android_enabled", "android".equals(q.get("device")), "windows_enabled", false,
                    "android", creative("banner-android")));
            case "GET /v1/public/ads": {
                if (!"mobile_banner_300x250".equals(q.get("zone"))) throw fail(404, "unknown_zone");
                return Map.of("data", Map.of("ad", creative("zone-mobile_banner_300x250")));
            }
            case "GET /v1/public/ads/watch-break": {
                Map<String, Object> d = new LinkedHashMap<>(watchBreak);
                d.put("ad", creative("break-mobile"));
                return Map.of("data", d);
            }
            case "POST /v1/public/ads/watch-break/click": {
                if (!"break-mobile".equals(str(in, "ad_id"))) throw fail(404, "unknown_ad");
                adClicks.add(str(in, "ad_id"));
                return Map.of("ok", true);
            }
            default: break;
        }
        Matcher mt;
        if (m.equals("GET") && (mt = Pattern.compile("/v1/events/([^/]+)").matcher(p)).matches()) {
            return Map.of("data", found(event(mt.group(1)), "event_not_found"));
        }
        if (m.equals("POST") && (mt = Pattern.compile("/v1/events/([^/]+)/request").matcher(p)).matches()) {
            return requestMatch(mt.group(1), str(in, "event_id"), str(in, "device_id"));
        }
        if (m.equals("GET") && (mt = Pattern.compile("/v1/teams/([^/]+)").matcher(p)).matches()) return team(mt.group(1));
        if (m.equals("GET") && (mt = Pattern.compile("/api/waiting/ticket/([^/]+)").matcher(p)).matches()) {
            Ticket t = tickets.get(mt.group(1));
            if (t == null) throw roomError(404, "ticket_not_found", "ticket not found");
            return Map.of("data", ticketJson(t));
        }
        if (m.equals("GET") && (mt = Pattern.compile("/v1/playback/media/([^/]+)").matcher(p)).matches()) {
            Grant g = liveGrant(mt.group(1));
            return send(ex, 200, "video/mp2t", Media.mpegTs(g.id.hashCode()), null);
        }
        throw fail(404, "not_found");
    }

    // ---------------------------------------------------------------- config

    private Object envelope(String host) {
        if (!CONFIG_HOSTS.contains(host)) throw fail(404, "not_found");
        if (configDown.contains(host)) throw fail(503, "unavailable");
        long now = System.currentTimeMillis();
        Map<String, Object> payload = new LinkedHashMap<>(config);
        payload.put("issued_at", iso(expiredEnvelope ? now - 2 * 86_400_000L : now));
        payload.put("expires_at", iso(expiredEnvelope ? now - 86_400_000L : now + 7 * 86_400_000L));
        String text = Json.write(payload);
        byte[] sig;
        try {
            PrivateKey key = KeyFactory.getInstance("Ed25519")
                    .generatePrivate(new PKCS8EncodedKeySpec(HexFormat.of().parseHex(CONFIG_KEY_PKCS8)));
            Signature s = Signature.getInstance("Ed25519");
            s.initSign(key);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            sig = s.sign();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (badSignature) sig[0] ^= 1;
        return map("payload", text, "sig", HexFormat.of().formatHex(sig));
    }

    // ---------------------------------------------------------------- identity

    private static String fp(HttpExchange ex, Map<String, Object> in) {
        String h = ex.getRequestHeaders().getFirst("X-Pum-Install-Fp");
        return h != null && !h.isBlank() ? h : str(in, "install_fp");
    }

    private Object register(Map<String, Object> in, String fp) {
        String device = str(in, "device_id");
        if (device.isBlank()) throw fail(400, "device_id_required");
        Account a = new Account();
        a.id = "acc_" + hex(8);
        a.deviceId = device;
        a.registeredAt = System.currentTimeMillis();
        accounts.put(a.id, a);
        return sessionJson(newSession(a, device, fp));
    }

    private Session newSession(Account a, String device, String fp) {
        Session s = new Session();
        s.id = "ses_" + hex(8);
        s.token = hex(32);
        s.accountId = a.id;
        s.deviceId = device;
        s.installFp = fp;
        s.expiresAt = System.currentTimeMillis() + sessionTtlSec * 1000L;
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of the bearer token: 401 when unknown, revoked or expired; 409 clone_detected when
     *  the request's install fingerprint differs from the one the session was issued to. */
    private Session auth(HttpExchange ex) {
        String h = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Session s = h.startsWith("Bearer ") ? sessions.get(h.substring(7).trim()) : null;
        if (s == null || s.revoked || s.expiresAt <= System.currentTimeMillis() || !accounts.containsKey(s.accountId)) {
            throw fail(401, "unauthorized");
        }
        String fp = ex.getRequestHeaders().getFirst("X-Pum-Install-Fp");
        if (fp != null && !fp.isBlank() && s.installFp != null && !s.installFp.isBlank() && !fp.equals(s.installFp)) {
            throw fail(409, "clone_detected");
        }
        return s;
    }

    private Map<String, Object> accountJson(Account a, Session s) {
        return map("account_id", a.id, "account_type", a.type, "device_id", s.deviceId, "session_id", s.id,
                "registered_at", iso(a.registeredAt), "expires_at", iso(s.expiresAt), "display_name", a.name,
                "email", a.email, "phone", a.phone);
    }

    private Object sessionJson(Session s) {
        Map<String, Object> j = accountJson(accounts.get(s.accountId), s);
        j.put("session_token", s.token);
        return j;
    }

    private Map<String, Object> me(Session s) {
        Account a = accounts.get(s.accountId);
        Map<String, Object> j = accountJson(a, s);
        j.put("has_avatar", a.hasAvatar);
        j.put("has_recovery", !a.recoveryCode.isEmpty());
        return j;
    }

    private Object upgrade(Session s, Map<String, Object> in) {
        String email = str(in, "email").trim(), phone = str(in, "phone").trim();
        if (email.isEmpty() && phone.isEmpty()) throw fail(400, "email_or_phone_required");
        Account a = accounts.get(s.accountId);
        for (Account o : accounts.values()) {
            if (o != a && (!email.isEmpty() && email.equalsIgnoreCase(o.email) || !phone.isEmpty() && phone.equals(o.phone))) {
                throw fail(409, "account_exists");
            }
        }
        a.type = "registered";
        a.name = str(in, "name").trim();
        a.email = email;
        a.phone = phone;
        a.recoveryCode = hex(4) + "-" + hex(4) + "-" + hex(4);
        return map("account", me(s), "recovery_code", a.recoveryCode);
    }

    private Object recover(Map<String, Object> in, String fp) {
        String email = str(in, "email").trim(), phone = str(in, "phone").trim(), code = str(in, "recovery_code").trim();
        String device = str(in, "device_id");
        for (Account a : accounts.values()) {
            boolean who = !email.isEmpty() && email.equalsIgnoreCase(a.email) || !phone.isEmpty() && phone.equals(a.phone);
            if (who && !code.isEmpty() && code.equalsIgnoreCase(a.recoveryCode) && !device.isBlank()) {
                a.deviceId = device;
                return sessionJson(newSession(a, device, fp));
            }
        }
        throw fail(403, "recovery_failed");
    }

    private Object deleteAccount(Session s, Map<String, Object> in) {
        if (!"DELETE".equals(str(in, "confirm"))) throw fail(400, "confirm_required");
        accounts.remove(s.accountId);
        sessions.values().removeIf(o -> o.accountId.equals(s.accountId));
        grants.values().removeIf(g -> g.accountId.equals(s.accountId));
        return Map.of("ok", true);
    }

    // ---------------------------------------------------------------- content

    private static boolean finished(Map<String, Object> e) {
        return FINISHED.contains(String.valueOf(e.get("status")).toLowerCase(Locale.ROOT));
    }

    private static int count(Map<String, Object> e) { return ((Number) e.get("request_count")).intValue(); }

    private static <T> T found(T v, String error) {
        if (v == null) throw fail(404, error);
        return v;
    }

    private List<Map<String, Object>> byStart(boolean newestFirst, java.util.stream.Stream<Map<String, Object>> s) {
        Comparator<Map<String, Object>> c = Comparator.comparing(e -> String.valueOf(e.get("starts_at")));
        return s.sorted(newestFirst ? c.reversed() : c).collect(Collectors.toList());
    }

    /** As MatchEvent.requestable(): no stream yet, not live, not finished. */
    private static boolean requestable(Map<String, Object> e) {
        return !Boolean.TRUE.equals(e.get("has_stream")) && !finished(e) && !"live".equalsIgnoreCase(str(e, "status"));
    }

    private List<Map<String, Object>> requested() {
        return events.stream().filter(e -> count(e) > 0 && requestable(e))
                .sorted(Comparator.comparing(e -> -count(e))).collect(Collectors.toList());
    }

    private Object page(Map<String, String> q) {
        String kind = q.getOrDefault("kind", "live");
        List<Map<String, Object>> list;
        switch (kind) {
            case "live": list = byStart(false, events.stream().filter(e -> "live".equalsIgnoreCase(str(e, "status")))); break;
            case "upcoming": list = byStart(false, events.stream().filter(e -> Set.of("upcoming", "scheduled")
                    .contains(str(e, "status").toLowerCase(Locale.ROOT)))); break;
            case "results": list = byStart(true, events.stream().filter(StubServer::finished)); break;
            case "requests": list = requested(); break;
            case "search": list = byStart(false, events.stream()); break;
            default: throw fail(400, "unknown_kind");
        }
        String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String sport = q.getOrDefault("sport", ""), comp = q.getOrDefault("competition", "");
        list = list.stream().filter(e -> (sport.isEmpty() || sport.equalsIgnoreCase(str(e, "sport_slug")))
                && (comp.isEmpty() || comp.equalsIgnoreCase(str(e, "competition_name")))
                && (text.isEmpty() || searchText(e).contains(text))).collect(Collectors.toList());
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Math.min(100, Integer.parseInt(q.getOrDefault("page_size", "20"))));
        int from = Math.min(list.size(), (page - 1) * size);
        return map("data", list.subList(from, Math.min(list.size(), from + size)), "total", list.size(),
                "page", page, "page_size", size);
    }

    /** Title, competition, tournament and team names, lower-cased: what a search query is matched against. */
    private static String searchText(Map<String, Object> e) {
        StringBuilder b = new StringBuilder(str(e, "title")).append('\n').append(str(e, "competition_name"))
                .append('\n').append(str(e, "tournament_name"));
        for (Object t : (List<?>) e.getOrDefault("teams", List.of())) b.append('\n').append(str((Map<?, ?>) t, "name"));
        return b.toString().toLowerCase(Locale.ROOT);
    }

    private List<Object> sports() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> e : events) {
            Map<String, Object> c = out.computeIfAbsent(str(e, "sport_slug"), k -> map("slug", k, "name", e.get("sport_name"),
                    "event_count", 0, "icon", "", "sort_order", out.size()));
            c.put("event_count", (Integer) c.get("event_count") + 1);
        }
        return new ArrayList<>(out.values());
    }

    private List<Object> competitions() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> e : events) {
            if (str(e, "competition_name").isBlank()) continue;
            Map<String, Object> c = out.computeIfAbsent(str(e, "competition_name"),
                    k -> map("name", k, "sport_slug", e.get("sport_slug"), "event_count", 0));
            c.put("event_count", (Integer) c.get("event_count") + 1);
        }
        return new ArrayList<>(out.values());
    }

    private Object team(String slug) {
        Map<String, Object> card = null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : byStart(false, events.stream())) {
            for (Object o : (List<?>) e.getOrDefault("teams", List.of())) {
                Map<?, ?> t = (Map<?, ?>) o;
                if (!slug.equals(t.get("slug"))) continue;
                if (card == null) card = map("id", t.get("team_id"), "name", t.get("name"), "slug", slug,
                        "short_name", t.get("short_name"), "logo_path", t.get("logo_path"), "sport", e.get("sport_name"));
                list.add(e);
            }
        }
        return Map.of("data", map("team", found(card, "team_not_found"), "events", list));
    }

    private Object requestMatch(String slug, String eventId, String device) {
        Map<String, Object> e = event(slug);
        if (e == null && !eventId.isBlank()) e = event(eventId);
        found(e, "event_not_found");
        if (device.isBlank()) throw fail(400, "device_id_required");
        if (!requestable(e)) throw fail(409, "not_requestable");
        if (requesters.computeIfAbsent(str(e, "slug"), k -> ConcurrentHashMap.newKeySet()).add(device)) {
            e.put("request_count", (long) count(e) + 1);
            raise("match_request", e);
        }
        return Map.of("data", map("request_count", count(e), "event_id", e.get("id"), "event_slug", e.get("slug")));
    }

    // ---------------------------------------------------------------- activity long-poll

    /** Item and server times only grow, and an item is always later than any server_time already sent. */
    private long stamp(boolean item) {
        clock = Math.max(System.currentTimeMillis(), item ? clock + 1 : clock);
        return clock;
    }

    private void raise(String type, Map<String, Object> e) {
        activity.add(map("type", type, "event_id", e.get("id"), "event_slug", e.get("slug"), "request_count", count(e),
                "status", e.get("status"), "has_stream", e.get("has_stream"), "ts", stamp(true)));
        if (activity.size() > 500) activity.remove(0);
        notifyAll();
    }

    private Object activityWait(Map<String, String> q) {
        long since = Long.parseLong(q.getOrDefault("since", "0"));
        long deadline = System.currentTimeMillis() + 1000L * Math.max(0, Math.min(60, Integer.parseInt(q.getOrDefault("timeout_sec", "20"))));
        if (since <= 0) return map("data", new ArrayList<>(activity), "meta", map("server_time", stamp(false), "mode", "catchup"));
        while (true) {
            List<Object> fresh = activity.stream().filter(a -> ((Long) a.get("ts")) > since).collect(Collectors.toList());
            long left = deadline - System.currentTimeMillis();
            if (!fresh.isEmpty() || left <= 0 || stopped) {
                return map("data", fresh, "meta", map("server_time", stamp(false), "mode", fresh.isEmpty() ? "timeout" : "live"));
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                throw fail(503, "stopping");
            }
        }
    }

    // ---------------------------------------------------------------- waiting room

    private static Reply roomError(int status, String code, String message) {
        return new Reply(status, Map.of("error", Map.of("code", code, "message", message)));
    }

    /** Drops tickets and presence whose lease ran out, then admits queued tickets into free slots. */
    private void sweepRoom() {
        long now = System.currentTimeMillis();
        tickets.values().removeIf(t -> t.leaseUntil < now);
        presence.values().removeIf(v -> Long.parseLong(v[2]) < now);
        if (roomPaused) return;
        long admitted = admitted();
        for (Ticket t : queue()) {
            if (admitted++ >= roomCapacity) break;
            t.status = "admitted";
        }
    }

    private long admitted() {
        return tickets.values().stream().filter(t -> t.status.equals("admitted")).count();
    }

    private List<Ticket> queue() {
        return tickets.values().stream().filter(t -> t.status.equals("queued"))
                .sorted(Comparator.comparingLong(t -> t.seq)).collect(Collectors.toList());
    }

    private Map<String, Object> ticketJson(Ticket t) {
        List<Ticket> queue = queue();
        boolean queued = t.status.equals("queued");
        return map("ticket_id", t.id, "status", queued && roomPaused ? "paused" : t.status,
                "position", queued ? queue.indexOf(t) + 1 : 0, "queue_size", queue.size(),
                "event_slug", t.slug, "lease_expires_at", t.leaseUntil);
    }

    private Object watch(String slug, String device) {
        if (device.isBlank() || slug.isBlank()) throw roomError(400, "bad_request", "event_slug and device_id required");
        if (!roomEnabled) throw roomError(409, "room_disabled", "waiting room is off");
        if (roomPaused) throw roomError(503, "emergency_pause", "streaming is paused");
        Map<String, Object> e = event(slug);
        if (e == null) throw roomError(404, "event_not_found", "no such event");
        String canonical = str(e, "slug");
        long now = System.currentTimeMillis();
        for (Ticket t : tickets.values()) {
            if (!t.deviceId.equals(device)) continue;
            if (t.slug.equals(canonical)) { // one ticket per device: a repeat join keeps its place
                t.leaseUntil = now + leaseSec * 1000L;
                return Map.of("data", ticketJson(t));
            }
            tickets.remove(t.id);
        }
        List<Ticket> queue = queue();
        long admitted = admitted();
        Ticket t = new Ticket();
        if (queue.isEmpty() && admitted < roomCapacity) t.status = "admitted";
        else if (queue.size() >= queueMax) throw roomError(429, "queue_full", "the queue is full");
        else t.status = "queued";
        t.id = "tk_" + hex(8);
        t.deviceId = device;
        t.slug = canonical;
        t.seq = ++ticketSeq;
        t.leaseUntil = now + leaseSec * 1000L;
        tickets.put(t.id, t);
        return Map.of("data", ticketJson(t));
    }

    private Ticket ownTicket(Map<String, Object> in) {
        Ticket t = tickets.get(str(in, "ticket_id"));
        if (t == null) throw roomError(404, "ticket_not_found", "ticket not found");
        if (!t.deviceId.equals(str(in, "device_id"))) throw roomError(403, "device_mismatch", "not your ticket");
        return t;
    }

    private Object stats() {
        Map<String, Long> countries = new LinkedHashMap<>();
        long home = 0, streamPresence = 0;
        for (String[] v : presence.values()) {
            if (v[0].equals("home")) home++;
            else streamPresence++;
            if (v[1].length() == 2) countries.merge(v[1], 1L, Long::sum);
        }
        List<Object> flags = new ArrayList<>();
        countries.forEach((c, n) -> flags.add(map("code", c, "online", n, "flag", "https://flagcdn.com/w40/" + c + ".png")));
        long admitted = admitted();
        int queued = queue().size();
        return Map.of("stats", map("website_active", home, "home_in_use", home, "stream_active", admitted,
                "stream_presence", streamPresence, "global_max", roomCapacity, "total_queued", queued,
                "queue_max", queueMax, "global_paused", roomPaused,
                "can_watch", roomEnabled && !roomPaused && (admitted < roomCapacity || queued < queueMax), "countries", flags));
    }

    // ---------------------------------------------------------------- playback

    private Object grant(Session s, String eventId) {
        Map<String, Object> e = found(event(eventId), "event_not_found");
        if (finished(e) || !Boolean.TRUE.equals(e.get("has_stream"))) throw fail(409, "not_playable");
        Grant g = new Grant();
        g.id = hex(16);
        g.eventId = String.valueOf(e.get("id"));
        g.accountId = s.accountId;
        g.macKey = hex(32);
        g.expiresAt = System.currentTimeMillis() + grantTtlSec * 1000L;
        grants.put(g.id, g);
        return grantJson(g);
    }

    private Object grantJson(Grant g) {
        return map("grant_id", g.id, "event_id", g.eventId, "expires_at", iso(g.expiresAt), "ttl_seconds", grantTtlSec,
                "refresh_seconds", Math.max(1, grantTtlSec / 3), "media_path", "/v1/playback/media/" + g.id,
                "mac_key", g.macKey, "key_id", "k1", "uncapturable", false);
    }

    private Grant ownGrant(Session s, Map<String, Object> in) {
        Grant g = grants.get(str(in, "grant_id"));
        if (g == null) throw fail(410, "grant_unknown");
        if (!g.accountId.equals(s.accountId)) throw fail(403, "not_your_grant");
        return g;
    }

    private Grant liveGrant(String token) {
        Grant g = token == null ? null : grants.get(token);
        if (g == null || g.revoked || g.expiresAt <= System.currentTimeMillis()) throw fail(403, "grant_not_live");
        return g;
    }

    private Object edge(HttpExchange ex, String path, String token) throws IOException {
        Matcher mt = Pattern.compile("/([A-Za-z0-9._-]+)/(?:tracks-v(\\d+)a1/)?mpegts").matcher(path);
        if (!mt.matches()) throw fail(404, "not_found");
        Grant g = liveGrant(token);
        Map<String, Object> e = event(g.eventId);
        if (e == null || finished(e) || !Boolean.TRUE.equals(e.get("has_stream"))) throw fail(404, "no_stream");
        int variant = mt.group(2) == null ? 2 : Integer.parseInt(mt.group(2));
        if (variant < 1 || variant > 3) throw fail(404, "no_variant");
        return send(ex, 200, "video/mp2t", Media.mpegTs(variant * 40), ex.getRequestHeaders().getFirst("Range"));
    }

    // ---------------------------------------------------------------- ads and images

    private static Map<String, Object> creative(String id) {
        return map("id", id, "image_url", "https://streamhub.example/ads/" + id + ".png",
                "click_url", "https://matchday.example/promo/" + id);
    }

    private static byte[] image(String host, String path) {
        if (host.equals("flagcdn.com")) {
            Matcher mt = Pattern.compile("/w40/([a-z]{2})\\.png").matcher(path);
            if (!mt.matches()) throw fail(404, "not_found");
            // Each code gets one flat colour derived from its hash, at 40x30, where the public
            // flag service at this path serves the country's actual flag drawing.
            return Media.png(40, 30, mt.group(1).hashCode() & 0xFFFFFF);
        }
        if (!path.startsWith("/media/") && !path.startsWith("/ads/")) throw fail(404, "not_found");
        return Media.png(16, 16, path.hashCode() & 0xFFFFFF);
    }

    // ---------------------------------------------------------------- helpers

    /** Sends raw bytes, answering a "bytes=a-b" Range with 206; returns a marker that the body was sent. */
    private static byte[] send(HttpExchange ex, int status, String type, byte[] data, String range) throws IOException {
        int from = 0, to = data.length - 1;
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (r != null && r.matches()) {
            from = Integer.parseInt(r.group(1));
            if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2)));
            if (from > to) throw fail(416, "range_not_satisfiable");
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) { os.write(data, from, to - from + 1); }
        return data;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(Map<?, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    /** An ordered, mutable map from key/value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String iso(long ms) { return Instant.ofEpochSecond(Math.floorDiv(ms, 1000L)).toString(); }

    private static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
