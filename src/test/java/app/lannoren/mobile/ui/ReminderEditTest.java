/*
 * Checks the reminder editor's three outcomes on one screen opened with date and time extras. A
 * whitespace-only title is refused locally without starting a save. A 501-character note reaches
 * the server, whose refusal shows while the button is enabled again. A valid note saves and
 * finishes with RESULT_OK; the server's list is then searched for the trimmed title to check its
 * date, time and note.
 */
package app.lannoren.mobile.ui;

import static app.lannoren.mobile.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiSuccess;
import app.api.DeviceTokens;
import app.lannoren.mobile.AppStartTest;
import app.lannoren.mobile.R;
import app.util.AppHelpers;

import java.time.LocalDate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reminder editor refuses a blank title (and shows the server's refusal); a valid reminder is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReminderEditTest {
    /**
     * Clears the stored and cached token, as this class has no fresh-install step.
     */
    @After
    public void forgetToken() {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", null);
        DeviceTokens.cachedToken = null;
    }

    @Test
    public void blankTitleAndOverlongNoteAreRefusedAndAValidReminderIsSaved() throws Exception {
        AppHelpers.putSecureString(RuntimeEnvironment.getApplication(), "device_token", AppStartTest.signIn("n.alqahtani", "sultan-pass"));
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ReminderEditActivity.class)
            .putExtra("date", "2020-01-01").putExtra("time", "17:30");
        ReminderEditActivity activity = Robolectric.buildActivity(ReminderEditActivity.class, extras).setup().get();
        TextView error = activity.findViewById(R.id.remError);
        View save = activity.findViewById(R.id.remSave);

        ((EditText) activity.findViewById(R.id.remTitle)).setText("   ");
        save.performClick();
        // The blank-title check runs on the click itself, so the message is there at once.
        assertEquals(activity.getString(R.string.reminder_need_title), error.getText().toString());
        // saving still being false shows no request started for the blank title.
        assertFalse(activity.saving);

        ((EditText) activity.findViewById(R.id.remTitle)).setText(" مراجعة التقرير ");
        ((EditText) activity.findViewById(R.id.remNote)).setText("x".repeat(501));
        // The refusal comes from the server, so the test waits for its message to appear.
        save.performClick();
        waitUntil(() -> "الملاحظة طويلة جدًا".equals(error.getText().toString()));
        assertTrue(save.isEnabled());

        ((EditText) activity.findViewById(R.id.remNote)).setText("قبل الاجتماع");
        save.performClick();
        // The error is hidden as soon as save is clicked, before the request finishes.
        assertEquals(View.GONE, error.getVisibility());
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ApiSuccess list = (ApiSuccess) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, cont) -> ApiClient.INSTANCE.get(activity, "/api/mobile/reminders", cont));
        JSONArray items = list.body.getJSONArray("items");
        JSONObject saved = null;
        // The title is matched without the spaces typed around it, so it is expected to be stored
        // trimmed.
        for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getString("title").equals("مراجعة التقرير")) saved = items.getJSONObject(i);
        // The stored date must be the host's current date, not the 2020-01-01 extra; the time
        // extra is kept as given.
        assertEquals(LocalDate.now().toString(), saved.getString("date"));
        assertEquals("17:30", saved.getString("time"));
        assertEquals("قبل الاجتماع", saved.getString("note"));
    }
}
