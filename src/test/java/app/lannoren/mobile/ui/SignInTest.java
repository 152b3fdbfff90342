/*
 * Exercises LoginActivity's sign-in hand-off with a real HTTP client. signInOnPage fetches the
 * login form, pulls its _token field, posts the credentials and copies the test's cookie jar into
 * CookieManager; finish then feeds a chosen URL to the activity's onPageFinished. Every server
 * request goes through call, which updates jar from each Set-Cookie, so cookie state carries
 * across calls within one test instance. settle and waitUntil give background calls time to post
 * results to the main looper before assertions, and @After wipes the stored and cached device
 * token.
 */
package app.lannoren.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiSuccess;
import app.api.DeviceTokens;
import app.lannoren.mobile.R;
import app.util.AppHelpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in on LoginActivity against the stand-in accounts server. Robolectric's WebView loads nothing, so the test
 * plays the page's part: it posts the sign-in form, puts the cookies the server set into CookieManager and reports
 * the page as finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInTest {
    private static final String SITE = "https://accounts.sample-clinic.example";
    /**
     * Redirects are not followed so that call sees the Set-Cookie headers of the login POST's own
     * response. A followed redirect would hand back only the final response's headers.
     */
    private final OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
    /**
     * Maps cookie name to value in insertion order. A later Set-Cookie with the same name replaces
     * the value in place.
     */
    private final Map<String, String> jar = new LinkedHashMap<>();

    @After
    public void forgetToken() {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        DeviceTokens.cachedToken = null;
    }

    /** The page's part: the sign-in form posted as the WebView would, its cookies put into the WebView's jar. */
    private void signInOnPage(String login, String password) throws Exception {
        // The hidden _token value must be a run of word characters. Otherwise find fails and the
        // test stops here.
        Matcher csrf = Pattern.compile("name=\"_token\" value=\"(\\w+)\"").matcher(call("GET", "/login", null).body().string());
        assertTrue(csrf.find());
        // A null login skips the POST, so the jar holds only the cookies set by GET /login. The
        // refused-exchange test depends on this.
        if (login != null) {
            call("POST", "/login", new FormBody.Builder().add("_token", csrf.group(1)).add("login", login).add("password", password).build()).close();
        }
        CookieManager cookies = CookieManager.getInstance();
        // Old cookies are dropped first so a previous page state cannot mix with this one.
        cookies.removeAllCookies(null);
        // Each cookie gets Path=/ so it applies to every page on the site.
        jar.forEach((k, v) -> cookies.setCookie(SITE, k + "=" + v + "; Path=/"));
    }

    private Response call(String method, String path, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(SITE + path).method(method, body);
        StringBuilder cookie = new StringBuilder();
        // Rebuilds the Cookie header from the jar on every request, for example 'a=1; b=2; ', with
        // the trailing separator left in. An empty jar sends no header.
        jar.forEach((k, v) -> cookie.append(k).append('=').append(v).append("; "));
        if (cookie.length() > 0) b.header("Cookie", cookie.toString());
        Response r = http.newCall(b.build()).execute();
        // Keeps only name=value. For 'k=v; Path=/' the name is the text before the first '=' and
        // the value runs up to the first ';'. A header with no ';' makes substring throw
        // StringIndexOutOfBoundsException.
        for (String c : r.headers("Set-Cookie")) jar.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1, c.indexOf(';')));
        return r;
    }

    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Settles before returning so the activity's start-up calls have finished when the test
        // begins.
        settle();
        return activity;
    }

    /** Lets the screen's coroutines (the update check, the exchange) finish their calls to the server. */

    private static void settle() {
        try {
            // A fixed 300 ms lets background calls complete. idle then runs the main-thread work
            // they posted, which would otherwise stay queued.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void finish(LoginActivity activity, String url) {
        // Calls the activity's own WebViewClient with a chosen URL in place of a real page load.
        activity.webClient.onPageFinished(activity.webView, url);
    }

    @Test
    public void correctUserReachesMainScreenWithListedDevice() throws Exception {
        LoginActivity activity = open();
        // Opening the screen loads the site's /login path into the WebView first.
        assertEquals(SITE + "/login", shadowOf(activity.webView).getLastLoadedUrl());
        signInOnPage("s.alharbi", "sultan-pass");
        finish(activity, SITE + "/");
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A stored device_token is the evidence that the cookie exchange succeeded.
        String token = AppHelpers.getSecureString(activity, "device_token");
        assertNotNull(token);
        // runBlocking lets Java call the suspend ApiClient.get by passing the continuation
        // explicitly. The cast expects a success result.
        ApiSuccess devices = (ApiSuccess) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, cont) -> ApiClient.INSTANCE.get(activity, "/api/mobile/devices", cont));
        JSONArray items = devices.body.getJSONArray("items");
        JSONObject current = null;
        // The loop keeps the last entry flagged current, overwriting any earlier match.
        for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getBoolean("current")) current = items.getJSONObject(i);
        // The current device must report '5.0 (31)'. The update test's minimum of 32 sits one
        // above this 31.
        assertEquals("5.0 (31)", current.getString("app_version"));

        // The main screen's home tab greets the user by the name /api/mobile/me gives.
        TextView name = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.homeName);
        // Waits because the name arrives from an asynchronous /api/mobile/me call.
        waitUntil(() -> name.getText().toString().contains("سعد"));
    }

    @Test
    public void authPathForeignHostAndMissingOrBlankXsrfStartNothing() throws Exception {
        LoginActivity activity = open();
        signInOnPage("s.alharbi", "sultan-pass");
        // Each of these must be ignored: a two-factor path on the accounts host, the parent
        // domain, and a different accounts host.
        finish(activity, SITE + "/two-factor/challenge");
        finish(activity, "https://sample-clinic.example/");
        finish(activity, "https://accounts.other.example/");
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        // Only a session cookie with no XSRF-TOKEN, so finishing at the root still starts nothing.
        cookies.setCookie(SITE, "clinic_session=" + jar.get("clinic_session"));
        finish(activity, SITE + "/");
        // '%20' is a URL-encoded space. A token that is blank once decoded is refused as well.
        cookies.setCookie(SITE, "XSRF-TOKEN=%20");
        finish(activity, SITE + "/");
        // Settles before asserting, so a late-started exchange would still be caught.
        settle();
        assertFalse(activity.tokenHandled);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AppHelpers.getSecureString(activity, "device_token"));
    }

    @Test
    public void wrongPasswordLeavesNoToken() throws Exception {
        LoginActivity activity = open();
        signInOnPage("s.alharbi", "wrong-pass");
        // The server shows the form again: the page that finishes is /login.
        finish(activity, SITE + "/login");
        settle();
        assertFalse(activity.tokenHandled);
        assertNull(AppHelpers.getSecureString(activity, "device_token"));
    }

    @Test
    public void refusedExchangeShowsErrorAndLetsTheNextPageRetry() throws Exception {
        LoginActivity activity = open();
        // With no credentials posted, the jar has no signed-in session and the server refuses the
        // exchange.
        signInOnPage(null, null);
        finish(activity, SITE + "/");
        // tokenHandled drops back to false after a refusal, which is what lets a later
        // onPageFinished try again.
        waitUntil(() -> !activity.tokenHandled);
        assertEquals("لم يكتمل تسجيل الدخول", ShadowToast.getTextOfLatestToast());
        // After a refusal the loading view is hidden and the activity stays open.
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(AppHelpers.getSecureString(activity, "device_token"));

        signInOnPage("s.alharbi", "sultan-pass");
        // Replaces the XSRF-TOKEN just copied in with a wrong value, which produces the second,
        // different toast text.
        CookieManager.getInstance().setCookie(SITE, "XSRF-TOKEN=stale");
        finish(activity, SITE + "/");
        waitUntil(() -> !activity.tokenHandled);
        assertEquals("انتهت صلاحية الصفحة، حاول مرة أخرى", ShadowToast.getTextOfLatestToast());

        // Restoring the jar's real token lets the same activity, without reopening, complete the
        // exchange.
        CookieManager.getInstance().setCookie(SITE, "XSRF-TOKEN=" + jar.get("XSRF-TOKEN"));
        finish(activity, SITE + "/");
        waitUntil(activity::isFinishing);
        assertNotNull(AppHelpers.getSecureString(activity, "device_token"));
    }

    @Test
    public void higherMinimumVersionOpensUpdateScreen() throws Exception {
        // Reads the current config first so the finally block can restore min_version_code for
        // later tests.
        JSONObject before = new JSONObject(call("GET", "/api/mobile/config", null).body().string());
        try {
            // Raising the minimum to 32, above the 31 in the device's app_version, makes the
            // start-up check open UpdateRequiredActivity with 32 as its 'version' extra.
            release(new JSONObject().put("min_version_code", 32));
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitUntil(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(UpdateRequiredActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(32, next.getIntExtra("version", 0));
        } finally {
            release(new JSONObject().put("min_version_code", before.getInt("min_version_code")));
        }
    }

    private void release(JSONObject body) throws Exception {
        // A PUT to the server's release endpoint changes the minimum version that the config
        // request returns.
        call("PUT", "/stand-in/release", RequestBody.create(body.toString(), ApiClient.JSON_MEDIA_TYPE)).close();
    }
}
