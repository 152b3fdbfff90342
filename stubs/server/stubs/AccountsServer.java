// Stand-in: not part of the app. A small stand-in for the app's accounts server: HTTPS on 127.0.0.1:443 for
// accounts.sample-clinic.example (API, sign-in pages, APK downloads) and sample-clinic.example (portal pages,
// placeholder images), working from state seeded by stubs/server/accounts-seed.json. The JVM reaches it through
// -Djdk.net.hosts.file=stubs/hosts and a trust store with the certificate made at build time (pom.xml,
// target/stand-in/). StandIns starts it once per test run; main() runs it alone (README).
//
// Contract. Bodies are the JSON object itself; errors {"error": code, "message": Arabic text}: 400 bad_request,
// 401 unauthenticated, 404 not_found, 404 expired (QR), 419 csrf_mismatch, 422 validation. Field names are the
// snake_case of the app.api model fields (Profile, Project, SecurityWarning, ComingUp, PinnedNotification,
// UpcomingItem, AppNotification, NotificationPage, NewsItem, DirectoryPerson, CommitteeHit, GuideHit, Device,
// WebSession, TrustedDevice); lists come as {"items": [...]} unless named here.
// - Login exchange: POST /api/mobile/auth/exchange, headers `Cookie: <the WebView's cookie string for the
//   accounts host, with a signed-in clinic_session>` and `X-XSRF-TOKEN: <URL-decoded XSRF-TOKEN cookie>`,
//   optional JSON {device_name, app_version} -> {token (64 alnum), device: Device, user: {name, email}}.
// - Every other /api/mobile/ call but GET config needs `Authorization: Bearer <token>` (else 401).
// - GET config {min_version_code, latest_version_code, download_url, download{size, sha256}}.
// - GET me: Profile, links{profile, my_committees, my_assignments, my_notifications, password_change, guides,
//   compose and admin for admins}. GET news {items, more_url}. GET search?q= {query, staff, committees, news, guides}.
// - GET notifications?limit=20&before=<next_cursor>&filter=all|unread|system: NotificationPage; POST
//   notifications/read-all, notifications/{id}/read (id = recipient_id), notifications/{id}/dismiss-pin.
// - GET reminders: {id, title, date, time, note, at (epoch s), date_text}; POST reminders (201) and PUT
//   reminders/{id} take {title, date yyyy-MM-dd, time HH:mm, note} and give the reminder; DELETE reminders/{id}.
// - GET upcoming, GET calendar?from=&to= (yyyy-MM-dd): UpcomingItem (kind committee|reminder|notification, id a
//   string, at epoch s). GET devices (+ current), POST devices/revoke-others, DELETE devices/current and
//   devices/{id}; GET web-sessions, POST web-sessions/revoke-all, DELETE web-sessions/{id}; GET trusted-devices,
//   POST trusted-devices/forget-all, DELETE trusted-devices/{id}. Also taken: POST reminders/{id} as PUT, POST
//   reports as report, POST devices/{id}/revoke, web-sessions/{id}/revoke, trusted-devices/{id}/forget as DELETE.
// - POST push-token {token}, DELETE push-token; POST report (multipart: kind, system, title, body, app_version,
//   device_info, up to 3 image files; or JSON with "images" as base64 strings) 201 {id}; POST qr-login/look {code} -> {browser, platform,
//   ip, created_at}, POST qr-login/approve {code}; POST web-pass {pass, expires_in}; GET/PUT/DELETE hotspot-login
//   {saved, username, password}; POST hotspot-attempts {attempts[]} -> {stored}. Others answer {"ok": true}.
// - Web: GET/POST /login (fields _token, login, password), POST /logout, POST /mobile/web-login (_token, pass),
//   GET /qr-login (shows a new QR code), GET /downloads/<name>.apk, other pages when
//   signed in (auth paths for all). Cookies clinic_session, XSRF-TOKEN (= the page's <meta name="csrf-token">),
//   known_browser. PUT /stand-in/release {min_version_code, latest_version_code, file} changes what config offers
//   (files from target/stand-in/downloads/, which the build fills: pom.xml, stand-in-releases).
//   GET /stand-in/push-token (Authorization: Bearer <device token>) {push_token}: the push token that device's
//   app last uploaded (null when none), for the tests to see what the app sent.
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.net.ssl.*;
import org.json.*;
import static java.nio.charset.StandardCharsets.*;

public final class AccountsServer {
    static final String ACCOUNTS = "accounts.sample-clinic.example", SITE = "https://" + ACCOUNTS;
    static final String PORTAL = "https://sample-clinic.example", SESSION = "clinic_session";
    static final String[] AUTH_PATHS = {"/login", "/two-factor", "/activate", "/password/reset", "/password/change",
        "/email/verify", "/confirm-email", "/privacy"};
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final Locale AR = new Locale("ar");
    static final SecureRandom RANDOM = new SecureRandom();
    static final Object NULL = JSONObject.NULL;
    /** The one placeholder image (a small solid square) behind every image link of the seed. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQq83GihiGlgQAGR1FgV1K8ccAAAAASUVORK5CYII=";

    final LocalDate today = LocalDate.now(ZONE);
    final OffsetDateTime started = OffsetDateTime.now(ZONE).withNano(0);
    final JSONObject seed;
    final Path downloads;
    final Map<String, JSONObject> users = new LinkedHashMap<>(), sessions = new HashMap<>(), passes = new HashMap<>(),
        qrCodes = new HashMap<>();
    final List<JSONObject> notes = new ArrayList<>(), events = new ArrayList<>(), reminders = new ArrayList<>(),
        devices = new ArrayList<>(), news = new ArrayList<>(), reports = new ArrayList<>(), attempts = new ArrayList<>();
    JSONObject release;
    long nextId = 1000;
    int status;

    /** Starts the server once per JVM (the flag is a system property, so Robolectric's sandboxes see it too). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.accounts.started") != null) return;
        char[] pw = "stand-in".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stubs.keystore", "target/stand-in/server.p12")))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the JVM's providers.
        ssl.createSSLEngine();
        AccountsServer state = new AccountsServer(Path.of(System.getProperty("stubs.seed", "stubs/server/accounts-seed.json")),
            Path.of(System.getProperty("stubs.downloads", "target/stand-in/downloads")));
        HttpsServer server = null;
        int told = 0;
        // Other checkouts on this machine may be running their own stand-in: wait for the port instead of failing.
        for (long end = System.currentTimeMillis() + 300_000; server == null; ) {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 64);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end || !String.valueOf(e.getMessage()).contains("in use")) throw e;
                if (told++ == 0) System.err.println("stand-in accounts server: port 443 is busy, waiting");
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-accounts"); t.setDaemon(true); return t; }));
        server.createContext("/", state::handle);
        server.start();
        System.setProperty("stubs.accounts.started", "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in accounts server: https://" + ACCOUNTS + " and " + PORTAL + " on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    AccountsServer(Path seedFile, Path downloads) throws Exception {
        seed = new JSONObject(Files.readString(seedFile));
        this.downloads = downloads;
        release = seed.getJSONObject("release");
        Files.createDirectories(downloads);
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            users.put(u.getString("username"), u);
            for (JSONObject t : list(u.getJSONArray("trusted_devices")))
                t.put("last_used_at", time(started.minusDays(t.getLong("last_used_days"))));
            for (JSONObject w : list(u.getJSONArray("web_sessions")))
                sessions.put(random(40), w.put("user", u.getString("username")).put("sid", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE)).put("csrf", random(40))
                    .put("last_active_at", time(started.minusHours(w.getLong("ago_hours")))));
        }
        // Rows get ids oldest first, so a larger recipient_id is a newer notification (the paging cursor).
        List<JSONObject> seeded = new ArrayList<>();
        for (JSONObject n : list(seed.getJSONArray("notifications")))  // "repeat": n numbered copies, a day apart
            for (int i = 0; i < n.optInt("repeat", 1); i++)
                seeded.add(!n.has("repeat") ? n : new JSONObject(n.toString()).put("title", n.getString("title") + " " + (i + 1))
                    .put("ago_hours", n.getLong("ago_hours") + 24L * i));
        seeded.sort(Comparator.comparingLong((JSONObject n) -> -n.optLong("ago_hours")));
        for (JSONObject n : seeded) for (String u : users.keySet()) {
            if (!n.getString("user").equals("*") && !n.getString("user").equals(u)) continue;
            OffsetDateTime at = started.minusHours(n.getLong("ago_hours"));
            JSONObject row = new JSONObject(n.toString()).put("user", u).put("recipient_id", nextId++).put("created_at", time(at))
                .put("read_at", n.getBoolean("read") ? time(at.plusMinutes(30)) : NULL);
            if (n.has("pin_days")) row.put("pinned_until", today.plusDays(n.getLong("pin_days")).toString());
            notes.add(0, row);
        }
        for (JSONObject e : list(seed.getJSONArray("events")))
            events.add(e.put("id", String.valueOf(nextId++)).put("date", today.plusDays(e.getLong("day")).toString()));
        for (JSONObject r : list(seed.getJSONArray("reminders")))
            reminders.add(r.put("id", nextId++).put("date", today.plusDays(r.getLong("day")).toString()));
        for (JSONObject n : list(seed.getJSONArray("news"))) {
            JSONObject item = new JSONObject(n.toString()).put("date", time(started.minusDays(n.getLong("ago_days"))));
            item.remove("ago_days");
            news.add(item);
        }
    }

    void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (this) {
                status = 200;
                String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
                Map<String, String> q = form(x.getRequestURI().getRawQuery());
                if (host.equals("sample-clinic.example")) portal(x, path);
                else if (!host.equals(ACCOUNTS)) send(x, 404, "text/plain", "unknown host".getBytes(UTF_8));
                else if (path.startsWith("/api/mobile/")) api(x, m, path.substring(12), q, body);
                else if (path.startsWith("/downloads/")) download(x, path.substring(11));
                else if (m.equals("PUT") && path.equals("/stand-in/release")) {
                    JSONObject in = new JSONObject(new String(body, UTF_8));
                    for (String k : new String[]{"min_version_code", "latest_version_code", "file"}) if (in.has(k)) release.put(k, in.get(k));
                    json(x, 200, config());
                } else if (m.equals("GET") && path.equals("/stand-in/push-token")) {
                    String bearer = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
                    JSONObject dev = find(devices, d -> bearer.equals("Bearer " + d.optString("token")));
                    json(x, dev == null ? 404 : 200, new JSONObject().put("push_token", dev == null || !dev.has("push_token") ? NULL : dev.get("push_token")));
                } else web(x, m, path, q, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { json(x, 500, error("server_error", "حدث خطأ في الخادم")); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    // ---- API ----

    void api(HttpExchange x, String m, String p, Map<String, String> q, byte[] raw) throws Exception {
        String[] seg = p.split("/");
        String id = null;
        if (seg.length > 1 && seg[1].matches("[0-9a-f]{1,40}")) { id = seg[1]; seg[1] = "{id}"; }
        String key = m + " " + String.join("/", seg), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        List<byte[]> files = new ArrayList<>();
        Object out;
        try {
            JSONObject dev = null;
            if (!key.equals("GET config") && !key.equals("POST auth/exchange")) {
                String bearer = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
                dev = find(devices, d -> bearer.equals("Bearer " + d.optString("token")));
                if (dev == null) throw new Fail(401, "unauthenticated", "انتهت جلستك، سجّل الدخول من جديد");
                dev.put("last_used_at", now());
            }
            String text = new String(raw, UTF_8).trim();
            JSONObject in = text.isEmpty() ? new JSONObject() : ct.startsWith("multipart/") ? multipart(raw, ct, files)
                : ct.contains("urlencoded") ? new JSONObject(form(text)) : new JSONObject(text);
            out = key.equals("GET config") ? config() : dev == null ? exchange(x, in) : call(key, id, q, in, files, dev, users.get(dev.getString("user")));
        } catch (Fail f) {
            out = error(f.error, f.getMessage());
            status = f.code;
        } catch (JSONException e) {
            out = error("bad_request", "صيغة الطلب غير صحيحة");
            status = 400;
        } catch (DateTimeParseException | IllegalArgumentException e) {
            out = error("validation", "قيمة غير صالحة");
            status = 422;
        }
        json(x, status, out);
    }

    Object call(String key, String id, Map<String, String> q, JSONObject in, List<byte[]> files, JSONObject dev, JSONObject user) throws Exception {
        String u = user.getString("username");
        JSONObject ok = new JSONObject().put("ok", true);
        switch (key) {
            case "GET me": return me(user);
            case "GET news": return new JSONObject().put("items", new JSONArray(news)).put("more_url", seed.getString("more_news_url"));
            case "GET notifications": return notifications(u, q);
            case "POST notifications/read-all": {
                int n = 0;
                for (JSONObject r : notesOf(u)) if (r.isNull("read_at")) { r.put("read_at", now()); n++; }
                return ok.put("updated", n);
            }
            case "POST notifications/{id}/read": {
                JSONObject r = found(find(notesOf(u), n -> String.valueOf(n.optLong("recipient_id")).equals(id)));
                if (r.isNull("read_at")) r.put("read_at", now());
                return ok.put("unread", count(notesOf(u), n -> n.isNull("read_at")));
            }
            case "POST notifications/{id}/dismiss-pin":
                found(find(notesOf(u), n -> String.valueOf(n.optLong("recipient_id")).equals(id))).remove("pinned_until");
                return ok;
            case "GET search": return search(q.getOrDefault("q", ""));
            case "GET reminders": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject r : reminders) if (mine(r, u)) items.add(reminder(r));
                items.sort(Comparator.comparing((JSONObject i) -> i.optString("date") + i.optString("time")));
                return new JSONObject().put("items", new JSONArray(items));
            }
            case "POST reminders": {
                JSONObject r = new JSONObject().put("id", nextId++).put("user", u);
                saveReminder(r, in);
                reminders.add(r);
                status = 201;
                return reminder(r);
            }
            case "PUT reminders/{id}":
            case "POST reminders/{id}":
                return reminder(saveReminder(found(find(reminders, r -> mine(r, u) && String.valueOf(r.optLong("id")).equals(id))), in));
            case "DELETE reminders/{id}":
                reminders.remove(found(find(reminders, r -> mine(r, u) && String.valueOf(r.optLong("id")).equals(id))));
                return ok;
            case "GET upcoming": return new JSONObject().put("items", new JSONArray(upcoming(u, today, today.plusDays(30))));
            case "GET calendar": {
                LocalDate from = LocalDate.parse(q.getOrDefault("from", "")), to = LocalDate.parse(q.getOrDefault("to", ""));
                if (to.isBefore(from) || to.isAfter(from.plusDays(62))) throw new Fail(422, "validation", "المدة المطلوبة غير صالحة");
                return new JSONObject().put("items", new JSONArray(upcoming(u, from, to)));
            }
            case "GET devices": {
                JSONArray items = new JSONArray();
                for (JSONObject d : devices) if (mine(d, u)) items.put(device(d, dev));
                return new JSONObject().put("items", items);
            }
            case "POST devices/revoke-others": return ok.put("revoked", removeAll(devices, d -> mine(d, u) && d != dev));
            case "DELETE devices/current": devices.remove(dev); return ok;
            case "POST devices/{id}/revoke":
            case "DELETE devices/{id}": devices.remove(found(find(devices, d -> mine(d, u) && String.valueOf(d.optLong("id")).equals(id)))); return ok;
            case "GET web-sessions": {
                JSONArray items = new JSONArray();
                for (JSONObject s : sessions.values()) if (mine(s, u))
                    items.put(pick(s, "browser", "platform", "ip", "last_active_at").put("id", s.getString("sid")));
                return new JSONObject().put("items", items);
            }
            case "POST web-sessions/revoke-all": return ok.put("revoked", removeAll(sessions.values(), s -> mine(s, u)));
            case "POST web-sessions/{id}/revoke":
            case "DELETE web-sessions/{id}":
                found(find(sessions.values(), s -> mine(s, u) && s.optString("sid").equals(id)));
                removeAll(sessions.values(), s -> s.optString("sid").equals(id));
                return ok;
            case "GET trusted-devices": {
                JSONArray items = new JSONArray();
                for (JSONObject t : list(user.getJSONArray("trusted_devices"))) items.put(pick(t, "id", "browser", "platform", "ip", "last_used_at"));
                return new JSONObject().put("items", items);
            }
            case "POST trusted-devices/forget-all": {
                int n = user.getJSONArray("trusted_devices").length();
                user.put("trusted_devices", new JSONArray());
                return ok.put("forgotten", n);
            }
            case "POST trusted-devices/{id}/forget":
            case "DELETE trusted-devices/{id}": {
                List<JSONObject> kept = list(user.getJSONArray("trusted_devices"));
                kept.remove(found(find(kept, t -> String.valueOf(t.optLong("id")).equals(id))));
                user.put("trusted_devices", new JSONArray(kept));
                return ok;
            }
            case "POST push-token": {
                String token = text(in, "token", 1, 4096, "رمز الإشعارات مطلوب");
                dev.put("push_token", token);
                return ok;
            }
            case "DELETE push-token": dev.remove("push_token"); return ok;
            case "POST report":
            case "POST reports": return report(u, in, files);
            case "POST qr-login/look": {
                JSONObject c = qr(in);
                return pick(c, "browser", "platform", "ip", "created_at");
            }
            case "POST qr-login/approve": {
                JSONObject c = qr(in);
                // The browser that showed the code is now signed in: it becomes one of the user's web sessions.
                sessions.put(random(40), pick(c, "browser", "platform", "ip").put("user", u).put("sid", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE))
                    .put("csrf", random(40)).put("last_active_at", now()));
                c.put("approved", true);
                return ok;
            }
            case "POST web-pass": {
                String pass = random(64);
                passes.put(pass, new JSONObject().put("user", u).put("until", System.currentTimeMillis() + 120_000));
                return new JSONObject().put("pass", pass).put("expires_in", 120);
            }
            case "GET hotspot-login": {
                JSONObject h = user.optJSONObject("hotspot");
                return h == null ? new JSONObject().put("saved", false) : pick(h, "username", "password").put("saved", true);
            }
            case "PUT hotspot-login": {
                String name = str(in, "username"), pass = str(in, "password");
                if (name == null || !name.matches("[a-z0-9.]{1,64}") || pass == null || !pass.matches("[\\x21-\\x7E]{1,128}"))
                    throw new Fail(422, "validation", "اسم المستخدم أو كلمة مرور الشبكة غير صالحة");
                user.put("hotspot", new JSONObject().put("username", name).put("password", pass));
                return ok;
            }
            case "DELETE hotspot-login": user.remove("hotspot"); return ok;
            case "POST hotspot-attempts": {
                JSONArray list = in.optJSONArray("attempts");
                if (list == null || list.length() > 20) throw new Fail(422, "validation", "قائمة المحاولات غير صالحة");
                for (JSONObject a : list(list)) {
                    if (!a.optString("result").matches("connected|bad_credentials|sessions_full|wrong_device|limit_reached|network_busy|server_error|insecure_portal|private_mac|no_answer|failed"))
                        throw new Fail(422, "validation", "نتيجة محاولة غير معروفة");
                    attempts.add(a.put("user", u));
                }
                return new JSONObject().put("stored", list.length());
            }
            default: throw new Fail(404, "not_found", "العنوان المطلوب غير موجود");
        }
    }

    JSONObject config() throws Exception {
        JSONObject c = new JSONObject().put("min_version_code", release.getInt("min_version_code"))
            .put("latest_version_code", release.getInt("latest_version_code"));
        Path f = downloads.resolve(release.getString("file"));
        if (Files.isRegularFile(f)) {
            byte[] b = Files.readAllBytes(f);
            StringBuilder hex = new StringBuilder();
            for (byte v : MessageDigest.getInstance("SHA-256").digest(b)) hex.append(String.format("%02x", v));
            c.put("download_url", SITE + "/downloads/" + f.getFileName()).put("download", new JSONObject().put("size", b.length).put("sha256", hex));
        }
        return c;
    }

    JSONObject exchange(HttpExchange x, JSONObject in) throws Exception {
        JSONObject s = sessions.get(cookies(x).get(SESSION));
        if (s == null || s.isNull("user")) throw new Fail(401, "unauthenticated", "لم يكتمل تسجيل الدخول");
        if (!s.getString("csrf").equals(x.getRequestHeaders().getFirst("X-XSRF-TOKEN")))
            throw new Fail(419, "csrf_mismatch", "انتهت صلاحية الصفحة، حاول مرة أخرى");
        String ua = String.valueOf(x.getRequestHeaders().getFirst("User-Agent")), name = str(in, "device_name");
        JSONObject d = new JSONObject().put("id", nextId++).put("user", s.getString("user")).put("token", random(64))
            .put("name", name != null ? name : ua.contains("Android") ? "جهاز Android" : "جهاز محمول")
            .put("app_version", in.has("app_version") ? in.get("app_version") : NULL).put("last_used_at", now());
        devices.add(d);
        JSONObject profile = users.get(s.getString("user")).getJSONObject("profile");
        return new JSONObject().put("token", d.getString("token")).put("device", device(d, d)).put("user", pick(profile, "name", "email"));
    }

    JSONObject me(JSONObject user) throws Exception {
        String u = user.getString("username");
        JSONObject p = new JSONObject(user.getJSONObject("profile").toString());
        List<JSONObject> mine = notesOf(u);
        JSONArray pinned = new JSONArray();
        int total = 0;
        for (JSONObject n : mine) if (n.has("pinned_until") && !LocalDate.parse(n.getString("pinned_until")).isBefore(today) && total++ < 3)
            pinned.put(new JSONObject().put("notification", note(n)).put("until_text", LocalDate.parse(n.getString("pinned_until")).format(DateTimeFormatter.ofPattern("d MMMM", AR))));
        List<JSONObject> up = upcoming(u, today, today.plusDays(30));
        JSONArray coming = new JSONArray();
        long now = OffsetDateTime.now(ZONE).toEpochSecond();
        for (JSONObject e : up) if (e.getString("kind").equals("committee") && LocalDate.parse(e.getString("date")).isBefore(today.plusDays(7)))
            coming.put(pick(e, "title", "date", "url").put("when_text", e.getString("date_text") + (e.isNull("time") ? "" : " " + e.getString("time")))
                .put("starts_soon", !e.isNull("at") && e.getLong("at") >= now && e.getLong("at") - now < 3 * 3600));
        JSONObject links = new JSONObject().put("profile", SITE + "/profile").put("my_committees", PORTAL + "/committees/mine")
            .put("my_assignments", PORTAL + "/staff/assignments").put("my_notifications", SITE + "/notifications")
            .put("password_change", SITE + "/password/change").put("guides", PORTAL + "/guides");
        if (p.getBoolean("is_admin")) links.put("compose", PORTAL + "/notifications/compose").put("admin", SITE + "/admin");
        return p.put("unread", count(mine, n -> n.isNull("read_at"))).put("pinned", pinned).put("pinned_more", Math.max(0, total - 3))
            .put("upcoming", new JSONArray(up.subList(0, Math.min(5, up.size())))).put("coming_up", coming)
            .put("new_guides", count(list(seed.getJSONArray("guides")), g -> g.optBoolean("is_new"))).put("links", links);
    }

    JSONObject notifications(String u, Map<String, String> q) throws Exception {
        int limit = Math.max(1, Math.min(50, Integer.parseInt(q.getOrDefault("limit", "20"))));
        long before = q.containsKey("before") ? Long.parseLong(q.get("before")) : Long.MAX_VALUE;
        String filter = q.getOrDefault("filter", "all");
        List<JSONObject> mine = notesOf(u);
        JSONArray items = new JSONArray();
        boolean more = false;
        long last = 0;
        for (JSONObject n : mine) {
            if (n.getLong("recipient_id") >= before || filter.equals("unread") && !n.isNull("read_at")
                || filter.equals("system") && !n.getString("type").equals("system")) continue;
            if (items.length() == limit) { more = true; break; }
            items.put(note(n));
            last = n.getLong("recipient_id");
        }
        return new JSONObject().put("items", items).put("unread", count(mine, n -> n.isNull("read_at")))
            .put("system_unread", count(mine, n -> n.isNull("read_at") && n.optString("type").equals("system")))
            .put("has_more", more).put("next_cursor", more ? (Object) last : NULL);
    }

    JSONObject search(String query) throws Exception {
        String n = norm(query.trim());
        JSONObject r = new JSONObject().put("query", query);
        String[][] fields = {{"staff", "directory", "name", "email", "branch", "division", "position", "job_title", "general_jurisdiction", "precise_jurisdiction"},
            {"committees", "committees", "title"}, {"guides", "guides", "title", "description"}};
        for (String[] f : fields) {
            JSONArray hits = new JSONArray();
            for (JSONObject o : list(seed.getJSONArray(f[1]))) for (int i = 2; i < f.length; i++)
                if (n.length() >= 2 && !o.isNull(f[i]) && norm(o.getString(f[i])).contains(n)) { hits.put(o); break; }
            r.put(f[0], hits);
        }
        JSONArray hits = new JSONArray();
        for (JSONObject o : news) if (n.length() >= 2 && norm(o.getString("title") + o.getJSONArray("paragraphs")).contains(n)) hits.put(o);
        return r.put("news", hits);
    }

    List<JSONObject> upcoming(String u, LocalDate from, LocalDate to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : events) if (mine(e, u) && in(e, from, to)) {
            JSONObject n = e.has("notification") ? find(notesOf(u), r -> r.optString("title").equals(e.optString("notification"))) : null;
            out.add(item(e, e.getString("kind"), e.getString("id"), e.getString("label"), null, n == null ? NULL : note(n)));
        }
        for (JSONObject r : reminders) if (mine(r, u) && in(r, from, to))
            out.add(item(r, "reminder", String.valueOf(r.getLong("id")), "تذكير", str(r, "note"), NULL));
        out.sort(Comparator.comparing((JSONObject i) -> i.optString("date") + i.optString("time")));
        return out;
    }

    JSONObject item(JSONObject src, String kind, String id, String label, String note, Object notification) throws Exception {
        JSONObject i = reminder(src).put("kind", kind).put("id", id).put("label", label).put("note", note == null ? NULL : note)
            .put("url", src.has("url") ? src.get("url") : NULL).put("notification", notification);
        return i;
    }

    JSONObject reminder(JSONObject r) throws Exception {
        LocalDate d = LocalDate.parse(r.getString("date"));
        String t = str(r, "time");
        LocalDate tomorrow = today.plusDays(1);
        return pick(r, "id", "title", "date", "time", "note").put("at", t == null ? NULL : (Object) d.atTime(LocalTime.parse(t)).atZone(ZONE).toEpochSecond())
            .put("date_text", d.equals(today) ? "اليوم" : d.equals(tomorrow) ? "غدًا" : d.format(DateTimeFormatter.ofPattern("EEEE d MMMM", AR)));
    }

    JSONObject saveReminder(JSONObject r, JSONObject in) throws Exception {
        String title = text(in, "title", 1, 120, "عنوان التذكير مطلوب"), note = str(in, "note");
        LocalDate d = LocalDate.parse(in.optString("date"));
        LocalTime t = LocalTime.parse(in.optString("time"));
        if (note != null && note.length() > 500) throw new Fail(422, "validation", "الملاحظة طويلة جدًا");
        return r.put("title", title).put("date", d.toString()).put("time", t.toString()).put("note", note == null ? "" : note.trim());
    }

    JSONObject report(String u, JSONObject in, List<byte[]> files) throws Exception {
        String kind = String.valueOf(str(in, "kind")), system = String.valueOf(str(in, "system"));
        JSONArray images = in.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) files.add(Base64.getDecoder().decode(images.getString(i)));
        if (!kind.matches("app|website") || !system.matches("accounts|staff|committees|unknown"))
            throw new Fail(422, "validation", "نوع البلاغ أو النظام غير صالح");
        JSONObject r = new JSONObject().put("user", u).put("kind", kind).put("system", system)
            .put("title", text(in, "title", 3, 150, "العنوان قصير جدًا")).put("body", text(in, "body", 5, 5000, "الوصف قصير جدًا"))
            .put("app_version", in.opt("app_version")).put("device_info", in.opt("device_info")).put("images", files.size());
        if (files.size() > 3) throw new Fail(422, "validation", "يمكن إرفاق ثلاث صور على الأكثر");
        reports.add(r.put("id", nextId++));
        status = 201;
        return new JSONObject().put("id", r.getLong("id")).put("ok", true);
    }

    JSONObject qr(JSONObject in) throws Exception {
        JSONObject c = qrCodes.get(in.optString("code"));
        if (c == null || c.has("approved") || System.currentTimeMillis() > c.getLong("until"))
            throw new Fail(404, "expired", "انتهت صلاحية الرمز، حدّث الصفحة وامسح الرمز الجديد");
        return c;
    }

    // ---- web pages ----

    void web(HttpExchange x, String m, String path, Map<String, String> q, byte[] body) throws Exception {
        JSONObject s = sessions.get(cookies(x).get(SESSION));
        Map<String, String> f = form(new String(body, UTF_8));
        boolean signedIn = s != null && !s.isNull("user");
        if (s != null) s.put("last_active_at", now());
        switch (m + " " + path) {
            case "GET /login":
                if (signedIn) redirect(x, "/");
                else loginPage(x, s != null ? s : session(x, null), null, "");
                return;
            case "POST /login": {
                if (s == null || !s.getString("csrf").equals(f.get("_token"))) { loginPage(x, session(x, null), "انتهت صلاحية الصفحة، حاول مرة أخرى", ""); return; }
                String login = f.getOrDefault("login", "").trim().toLowerCase(Locale.ROOT);
                JSONObject user = find(users.values(), u -> (u.optString("username").equals(login)
                    || u.optJSONObject("profile").optString("email").equals(login)) && u.optString("password").equals(f.get("password")));
                if (user == null) { loginPage(x, s, "اسم المستخدم أو كلمة المرور غير صحيحة", login); return; }
                sessions.values().remove(s);
                session(x, user.getString("username"));
                redirect(x, "/");
                return;
            }
            case "POST /logout":
                if (s != null) sessions.values().remove(s);
                redirect(x, "/login");
                return;
            case "POST /mobile/web-login": {
                JSONObject pass = passes.remove(f.getOrDefault("pass", ""));
                if (s == null || !s.getString("csrf").equals(f.get("_token")) || pass == null || System.currentTimeMillis() > pass.getLong("until")) {
                    redirect(x, "/login");
                    return;
                }
                sessions.values().remove(s);
                session(x, pass.getString("user"));
                redirect(x, "/");
                return;
            }
            case "GET /qr-login": {
                String code = "SAMPLEAPP-LOGIN:1:" + random(64);
                String[] a = agent(x);
                qrCodes.put(code, new JSONObject().put("browser", a[0]).put("platform", a[1]).put("ip", a[2])
                    .put("created_at", now()).put("until", System.currentTimeMillis() + 300_000));
                page(x, 200, s, "الدخول برمز QR", "<p>امسح الرمز من تطبيق الجوال.</p><pre id=\"qr\" data-code=\"" + code + "\">" + code + "</pre>");
                return;
            }
            default:
        }
        boolean open = false;
        for (String a : AUTH_PATHS) open |= path.startsWith(a);
        if (!m.equals("GET")) page(x, 405, s, "طريقة غير مسموحة", "");
        else if (signedIn) page(x, 200, s, path.equals("/") ? "حسابي" : path.substring(1),
            "<p>مرحبًا " + esc(users.get(s.getString("user")).getJSONObject("profile").getString("name")) + "</p>");
        else if (open) page(x, 200, s != null ? s : session(x, null), path.substring(1), "<p><a href=\"/login\">تسجيل الدخول</a></p>");
        else redirect(x, "/login");
    }

    JSONObject session(HttpExchange x, String user) throws Exception {
        String id = random(40), csrf = random(40);
        String[] a = agent(x);
        JSONObject s = new JSONObject().put("user", user == null ? NULL : user).put("sid", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE)).put("csrf", csrf)
            .put("browser", a[0]).put("platform", a[1]).put("ip", a[2]).put("last_active_at", now());
        sessions.put(id, s);
        x.getResponseHeaders().add("Set-Cookie", SESSION + "=" + id + "; Path=/; HttpOnly; Secure; SameSite=Lax");
        x.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + csrf + "; Path=/; Secure; SameSite=Lax");
        if (user != null && !cookies(x).containsKey("known_browser"))
            x.getResponseHeaders().add("Set-Cookie", "known_browser=" + random(40) + "; Max-Age=7776000; Path=/; HttpOnly; SameSite=Lax; Secure");
        return s;
    }

    void loginPage(HttpExchange x, JSONObject s, String err, String login) throws Exception {
        page(x, 200, s, "تسجيل الدخول", "<form method=\"post\" action=\"/login\"><input type=\"hidden\" name=\"_token\" value=\""
            + s.getString("csrf") + "\">" + (err == null ? "" : "<p class=\"error\" role=\"alert\">" + err + "</p>")
            + "<label>اسم المستخدم أو البريد <input name=\"login\" value=\"" + esc(login) + "\" autocomplete=\"username\"></label>"
            + "<label>كلمة المرور <input type=\"password\" name=\"password\" autocomplete=\"current-password\"></label>"
            + "<button type=\"submit\">دخول</button></form>");
    }

    void page(HttpExchange x, int code, JSONObject s, String title, String content) throws IOException {
        String html = "<!doctype html><html lang=\"ar\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\">" + (s == null ? "" : "<meta name=\"csrf-token\" content=\"" + s.optString("csrf") + "\">")
            + "<title>" + esc(title) + " · حساب المجمع</title></head><body><h1>" + esc(title) + "</h1>" + content + "</body></html>";
        send(x, code, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    void portal(HttpExchange x, String path) throws IOException {
        if (path.matches("/images/[A-Za-z0-9._-]+\\.png")) send(x, 200, "image/png", Base64.getDecoder().decode(PNG));
        else page(x, 200, null, "بوابة المجمع", "<p>" + esc(path) + "</p>");
    }

    void download(HttpExchange x, String name) throws IOException {
        Path f = downloads.resolve(name);
        if (name.matches("[A-Za-z0-9._-]{1,64}\\.apk") && Files.isRegularFile(f)) send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(f));
        else send(x, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    // ---- helpers ----

    static final class Fail extends RuntimeException {
        final int code;
        final String error;
        Fail(int code, String error, String message) { super(message); this.code = code; this.error = error; }
    }

    static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error", code).put("message", message);
    }

    static void json(HttpExchange x, int code, Object body) throws IOException {
        send(x, code, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    static void redirect(HttpExchange x, String location) throws IOException {
        x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(302, -1);
    }

    List<JSONObject> notesOf(String u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : notes) if (mine(n, u)) out.add(n);
        return out;
    }

    static JSONObject note(JSONObject n) throws JSONException {
        return pick(n, "recipient_id", "title", "body", "action_url", "source_app", "type", "sender_name", "is_edited", "created_at", "read_at");
    }

    static JSONObject device(JSONObject d, JSONObject current) throws JSONException {
        return pick(d, "id", "name", "app_version", "last_used_at").put("current", d == current);
    }

    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.has(k) ? o.get(k) : NULL);
        return out;
    }

    static boolean mine(JSONObject o, String u) { return u.equals(o.optString("user")); }

    static boolean in(JSONObject o, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(o.optString("date"));
        return !d.isBefore(from) && !d.isAfter(to);
    }

    static String str(JSONObject o, String k) { return o.isNull(k) ? null : o.optString(k); }

    static String text(JSONObject in, String k, int min, int max, String message) {
        String v = str(in, k);
        v = v == null ? "" : v.trim();
        if (v.length() < min || v.length() > max) throw new Fail(422, "validation", message);
        return v;
    }

    static JSONObject found(JSONObject o) {
        if (o == null) throw new Fail(404, "not_found", "العنصر المطلوب غير موجود");
        return o;
    }

    static JSONObject find(Iterable<JSONObject> items, Predicate<JSONObject> p) {
        for (JSONObject o : items) if (p.test(o)) return o;
        return null;
    }

    static int count(List<JSONObject> items, Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject o : items) if (p.test(o)) n++;
        return n;
    }

    static int removeAll(java.util.Collection<JSONObject> items, Predicate<JSONObject> p) {
        int before = items.size();
        items.removeIf(p);
        return before - items.size();
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static String now() { return time(OffsetDateTime.now(ZONE)); }

    static String time(OffsetDateTime t) { return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(t.withNano(0)); }

    static String random(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return b.toString();
    }

    /** Folds the Arabic letter forms people type interchangeably, so a search finds them either way. */
    static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\u064B-\u0652\u0640]", "").replaceAll("[أإآ]", "ا").replace('ة', 'ه').replace('ى', 'ي');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return out;
    }

    static Map<String, String> cookies(HttpExchange x) {
        Map<String, String> out = new HashMap<>();
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of())) for (String c : h.split(";")) {
            int i = c.indexOf('=');
            if (i > 0) out.putIfAbsent(c.substring(0, i).trim(), c.substring(i + 1).trim());
        }
        return out;
    }

    static String[] agent(HttpExchange x) {
        String ua = String.valueOf(x.getRequestHeaders().getFirst("User-Agent"));
        return new String[]{
            ua.contains("Edg/") ? "Edge" : ua.contains("Firefox/") ? "Firefox" : ua.contains("Chrome/") ? "Chrome" : ua.contains("Safari/") ? "Safari" : "متصفح",
            ua.contains("Android") ? "Android" : ua.contains("iPhone") ? "iPhone" : ua.contains("Windows") ? "Windows" : ua.contains("Mac OS") ? "macOS" : ua.contains("Linux") ? "Linux" : "غير معروف",
            x.getRemoteAddress().getAddress().getHostAddress()};
    }

    /** Form fields of a multipart body; file parts are collected into files. */
    static JSONObject multipart(byte[] body, String type, List<byte[]> files) throws JSONException {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        JSONObject out = new JSONObject();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
            if (!name.find()) continue;
            String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, sep).contains("filename=")) files.add(value.getBytes(ISO_8859_1));
            else out.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return out;
    }
}
