/*
 * Handles every tap on the report screen through one listener class, with the int action given at
 * construction choosing the branch: going back, picking an image, checking and sending the report,
 * opening the main screen, or recreating the activity. The submit path reads the form views of
 * ReportActivity, checks the title and body lengths, and builds an ordered field map. It then
 * hands that map and the send button to a job started on the activity, and the activity's busy
 * flag blocks a second send.
 */
package app.mobile.ui;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.ReportActivity;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;

/**
 * Click listeners for ReportActivity.
 */
public final class ReportClickListener implements View.OnClickListener {
    public final int action;
    public final ReportActivity activity;

    public ReportClickListener(ReportActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {//ACTION_BACK
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
            } break;

            case 1: {//ACTION_PICK_IMAGE — at most 3 images
                // When three images are already held, the tap is ignored with no feedback, so this
                // branch never lets the list grow past three.
                if (activity.imageBytes.size() < 3) {
                    androidx.activity.result.PickVisualMediaRequest request = new androidx.activity.result.PickVisualMediaRequest.Builder()
                            .setMediaType(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                    activity.imagePicker.launch(request);
                }
            } break;

            case 2: {//ACTION_SUBMIT
                // A tap while a send is in flight does nothing; the flag is set further down,
                // before the job starts.
                if (activity.busy) break;
                TextInputLayout titleLayout      = activity.findViewById(R.id.titleLayout);
                TextInputLayout bodyLayout       = activity.findViewById(R.id.bodyLayout);
                TextInputEditText titleInput     = activity.findViewById(R.id.titleInput);
                TextInputEditText bodyInput      = activity.findViewById(R.id.bodyInput);

                Editable titleText = titleInput.getText();
                String title = titleText != null ? kotlin.text.StringsKt.trim(titleText.toString()).toString() : "";
                Editable bodyText = bodyInput.getText();
                String body  = bodyText != null ? kotlin.text.StringsKt.trim(bodyText.toString()).toString() : "";

                // Lengths are measured on the text after StringsKt.trim. Both errors are set before
                // either is tested, so a short title and a short body are flagged together, and a
                // passing field gets null, which clears an earlier error. Example: title "ab" has
                // length 2, below 3, so it gets the title error.
                titleLayout.setError(title.length() < 3 ? activity.getString(R.string.report_title_required) : null);
                bodyLayout.setError(body.length()  < 5 ? activity.getString(R.string.report_body_required)  : null);
                if (titleLayout.getError() != null || bodyLayout.getError() != null) break;

                String kind = ((com.google.android.material.card.MaterialCardView) activity.findViewById(R.id.kindApp)).isChecked() ? "app" : "website";
                int checkedId = ((ChipGroup) activity.findViewById(R.id.systemChips)).getCheckedChipId();
                // With no chip checked, ChipGroup returns View.NO_ID, which matches none of the
                // ids and yields "unknown".
                String system = checkedId == R.id.sysAccounts   ? "accounts"
                              : checkedId == R.id.sysStaff      ? "staff"
                              : checkedId == R.id.sysCommittees ? "committees"
                              : "unknown";

                // LinkedHashMap keeps insertion order, so the fields go out as kind, system,
                // title, body and app_version, with device_info last when enabled; app_version is
                // a fixed literal.
                LinkedHashMap<String, String> fields = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(5));
                kotlin.collections.MapsKt.putAll(fields, new kotlin.Pair[]{
                    new kotlin.Pair("kind", kind),
                    new kotlin.Pair("system", system),
                    new kotlin.Pair("title", title),
                    new kotlin.Pair("body", body),
                    new kotlin.Pair("app_version", "5.0 (31)")
                });
                MaterialSwitch deviceInfoSwitch = activity.findViewById(R.id.deviceInfoRow).findViewById(R.id.switchToggle);
                if (deviceInfoSwitch.isChecked()) fields.put("device_info", (String) activity.deviceInfo.getValue());

                // The flag and the disabled button are set before the job is launched, so any
                // further tap stops at the sending guard above.
                activity.busy = true;
                View sendBtn = activity.findViewById(R.id.sendReport);
                sendBtn.setEnabled(false);

                //send the report in the activity's lifecycle scope
                kotlinx.coroutines.BuildersKt.launch(
                    androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity),
                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new ReportSendJob(activity, fields, sendBtn, null, 4)
                );
            } break;

            case 3: {//ACTION_OPEN_MAIN — open main activity 
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and drops the
                // activities above it, instead of stacking a new one.
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
            } break;

            default: {//ACTION_RETRY
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.recreate();
            } break;
        }
    }
}
