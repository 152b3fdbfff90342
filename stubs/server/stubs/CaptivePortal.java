// Stand-in: not part of the app. A small captive portal in the style of a campus hotspot router, plain HTTP
// on loopback port 80, in place of the router at 10.10.10.1 that can't be reached here. It serves the login
// page with its CHAP form (hexMD5 of id, password and challenge), answers the form post with an
// AuthenticationReply, and after a good login serves a page with no form. start() also sets the
// "hotspot.router" system property that the app reads for the router's address, so the app's sign-in comes here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class CaptivePortal {
    /** The router's address here (loopback); the hosts file maps u.net to it. */
    public static final String HOST = "127.0.0.1";
    /** The hotspot accounts the portal knows: user name to password. */
    static final Map<String, String> USERS = Map.of("staff.one", "Hotspot.2026", "staff.two", "Wifi-Two.77");

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();
    private static byte[] chapId = new byte[1];
    private static byte[] challenge = new byte[16];
    private static boolean signedIn;

    public static synchronized void start() throws IOException {
        System.setProperty("hotspot.router", HOST);
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 16);
        } catch (IOException e) {
            System.err.println("captive portal stand-in: port 80 on " + HOST + " is taken (" + e + ")");
            return;
        }
        server.createContext("/login", CaptivePortal::login);
        server.createContext("/logout", exchange -> {
            synchronized (CaptivePortal.class) {
                signedIn = false;
            }
            send(exchange, 200, "text/html", "<html><body>logged out</body></html>");
        });
        server.start();
    }

    private static synchronized void login(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = form.getOrDefault("username", "");
            String password = USERS.get(user);
            if (password != null && md5Hex(password).equals(form.get("password"))) {
                signedIn = true;
                send(exchange, 200, "text/xml", reply(50, "login ok"));
            } else {
                send(exchange, 200, "text/xml", reply(100, "invalid username or password"));
            }
            return;
        }
        if (signedIn) {
            send(exchange, 200, "text/html", "<html><body><h1>You are logged in</h1><a href=\"/logout\">log off</a></body></html>");
            return;
        }
        random.nextBytes(chapId);
        random.nextBytes(challenge);
        String page = "<html><head><script src=\"/md5.js\"></script><script>\n"
                + "function doLogin() {\n"
                + "  document.sendin.username.value = document.login.username.value;\n"
                + "  document.sendin.password.value = hexMD5('" + octal(chapId) + "' + document.login.password.value + '"
                + octal(challenge) + "');\n"
                + "  document.sendin.submit();\n  return false;\n}\n</script></head><body>\n"
                + "<span id=\"clientMac\" data-mac=\"00:1C:42:7A:5B:10\"></span>\n"
                + "<form name=\"sendin\" action=\"http://u.net/login\" method=\"post\">"
                + "<input type=\"hidden\" name=\"username\"><input type=\"hidden\" name=\"password\">"
                + "<input type=\"hidden\" name=\"dst\" value=\"\"><input type=\"hidden\" name=\"popup\" value=\"true\"></form>\n"
                + "<form name=\"login\" action=\"http://u.net/login\" method=\"post\" onSubmit=\"return doLogin()\">"
                + "<input name=\"username\" type=\"text\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"OK\"></form>\n</body></html>";
        send(exchange, 200, "text/html", page);
    }

    private static String reply(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam><AuthenticationReply>"
                + "<MessageType>120</MessageType><ResponseCode>" + code + "</ResponseCode>"
                + "<ReplyMessage>" + message + "</ReplyMessage></AuthenticationReply></WISPAccessGatewayParam>";
    }

    private static String md5Hex(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(chapId);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            md5.update(challenge);
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each byte as a three-digit JavaScript octal escape, as the router writes them. */
    private static String octal(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("\\%03o", b & 0xff));
        return out.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
