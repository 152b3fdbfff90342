package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in accounts server, reached by its host name from inside Robolectric with OkHttp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountsServerTest {
    private final OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
    private final Map<String, String> cookies = new LinkedHashMap<>();

    private Response call(String path, RequestBody body, String... headers) throws IOException {
        Request.Builder b = new Request.Builder().url("https://accounts.sample-clinic.example" + path).method(body == null ? "GET" : "POST", body);
        StringBuilder jar = new StringBuilder();
        cookies.forEach((k, v) -> jar.append(k).append('=').append(v).append("; "));
        if (jar.length() > 0) b.header("Cookie", jar.toString());
        for (int i = 0; i < headers.length; i += 2) b.header(headers[i], headers[i + 1]);
        Response r = http.newCall(b.build()).execute();
        for (String c : r.headers("Set-Cookie")) cookies.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1, c.indexOf(';')));
        return r;
    }

    @Test
    public void apiCallWithoutDeviceTokenIsRefused() throws Exception {
        assertTrue(new JSONObject(call("/api/mobile/config", null).body().string()).has("min_version_code"));
        Response r = call("/api/mobile/devices", null);
        assertEquals(401, r.code());
        assertEquals("unauthenticated", new JSONObject(r.body().string()).getString("error"));
    }

    @Test
    public void signInAndExchangeGiveTokenListingItsDevice() throws Exception {
        Matcher csrf = Pattern.compile("name=\"_token\" value=\"(\\w+)\"").matcher(call("/login", null).body().string());
        assertTrue(csrf.find());
        FormBody.Builder form = new FormBody.Builder().add("_token", csrf.group(1)).add("login", "s.alharbi");
        assertTrue(call("/login", form.add("password", "wrong").build()).body().string().contains("غير صحيحة"));
        form = new FormBody.Builder().add("_token", csrf.group(1)).add("login", "s.alharbi");
        Response in = call("/login", form.add("password", "sultan-pass").build());
        assertEquals("/", in.header("Location"));

        String xsrf = URLDecoder.decode(cookies.get("XSRF-TOKEN"), StandardCharsets.UTF_8);
        RequestBody none = RequestBody.create("{}", MediaType.get("application/json"));
        String token = new JSONObject(call("/api/mobile/auth/exchange", none, "X-XSRF-TOKEN", xsrf).body().string()).getString("token");
        // Other tests of the run sign the same user in: the token's device is the one marked current.
        JSONArray devices = new JSONObject(call("/api/mobile/devices", null, "Authorization", "Bearer " + token).body().string()).getJSONArray("items");
        int current = 0;
        for (int i = 0; i < devices.length(); i++) if (devices.getJSONObject(i).getBoolean("current")) current++;
        assertEquals(1, current);
    }
}
