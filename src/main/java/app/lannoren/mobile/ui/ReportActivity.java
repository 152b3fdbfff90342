/*
 * Collects a problem report: a kind chosen from two cards, up to three attached images and an
 * optional line of device information. Attached images are held as encoded bytes in imageBytes.
 * refreshImageThumbs rebuilds the whole thumbnail row from that list, so the row only matches the
 * list after it runs. onCreate makes Website the default kind, shows the device information with
 * its switch on, and attaches ReportClickListener instances, told apart by an integer, to the
 * back, add-image, send and two success-screen buttons. showSnackbar is a static helper that shows
 * a message anchored on the root view.
 */
package app.lannoren.mobile.ui;

import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.lannoren.mobile.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.ActionClickListener2;
import app.mobile.ui.ReportCardClickListener;
import app.mobile.ui.ReportClickListener;
import app.mobile.ui.LazyInitializer;

import support.ImagePickCallback;

/**
 * Report a problem: the user picks a kind (Website / App), attaches up to three photos and can
 * include device information.
 */
public final class ReportActivity extends BaseTabActivity {
    public boolean busy;
    public final int activeTabId;
    /** Selected images as encoded bytes. */
    public final ArrayList<byte[]> imageBytes;
    /**
     * Created during construction from a PickVisualMedia contract and an ImagePickCallback bound to this
     * activity.
     */
    public final ActivityResultLauncher imagePicker;
    /**
     * Wraps LazyInitializer.DEVICE_INFO. Its value is read in onCreate to fill the device-info
     * hint.
     */
    public final Lazy deviceInfo;

    public ReportActivity() {
        activeTabId = R.id.tab_account;
        imageBytes = new ArrayList<>();
        imagePicker = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ImagePickCallback(6, this));
        deviceInfo = LazyKt.lazy(LazyInitializer.DEVICE_INFO);
    }

    public static final void showSnackbar(ReportActivity activity, int messageRes) {
        View root = activity.findViewById(R.id.reportRoot);
        // Resolves the text from the root view's resources and uses that view as the anchor.
        Snackbar.make(root, root.getResources().getText(messageRes), Snackbar.LENGTH_SHORT).show();
    }

    /** Rebuilds the thumbnail row from {@link #imageBytes}; hides Add once three images are attached. */
    public final void refreshImageThumbs() {
        ViewGroup thumbs = findViewById(R.id.imageThumbs);
        // Clearing first means a repeated call after any change to imageBytes never leaves
        // duplicate tiles.
        thumbs.removeAllViews();
        // Sizes are in dp scaled by display density. For example, density 2.0 gives a 144 px
        // square thumbnail, a 16 px end margin and a 52 px remove button. The 12 px padding on the
        // button is not scaled.
        int thumbSize = (int) (72 * getResources().getDisplayMetrics().density);
        // The size is read once before the loop. position walks the list while index counts tiles
        // for the remove buttons, and both advance together, so they stay equal.
        int size = imageBytes.size();
        int index = 0;
        int position = 0;
        while (position < size) {
            byte[] bytes = imageBytes.get(position);
            position++;
            int nextIndex = index + 1;
            // Guard against an overflowing counter. Since index stays below an ArrayList size, it
            // cannot go negative here.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            FrameLayout tile = new FrameLayout(this);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            params.setMarginEnd((int) (8 * tile.getResources().getDisplayMetrics().density));
            tile.setLayoutParams(params);
            ImageView image = new ImageView(this);
            image.setLayoutParams(new FrameLayout.LayoutParams(thumbSize, thumbSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setClipToOutline(true);
            image.setBackground(getDrawable(R.drawable.shape_round14));
            // If decoding fails, BitmapFactory returns null and the tile shows no bitmap.
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            tile.addView(image);
            ImageButton removeButton = new ImageButton(this);
            int buttonSize = (int) (26 * removeButton.getResources().getDisplayMetrics().density);
            // Top-start corner of the tile.
            removeButton.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.START));
            removeButton.setImageResource(R.drawable.ic_close);
            removeButton.setColorFilter(getColor(R.color.onPrimary));
            removeButton.setBackground(getDrawable(R.drawable.shape_dot));
            removeButton.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.photoScrim)));
            removeButton.setPadding(12, 12, 12, 12);
            removeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            removeButton.setContentDescription(getString(R.string.remove_image));
            // The remove button carries its tile's index. With three images, tapping the middle
            // tile's button passes index 1.
            removeButton.setOnClickListener(new ActionClickListener2(this, index, 1));
            tile.addView(removeButton);
            thumbs.addView(tile);
            index = nextIndex;
        }
        View addImage = findViewById(R.id.addImage);
        Intrinsics.checkNotNullExpressionValue(addImage, "findViewById(...)");
        // Two attached images keep Add visible, while three hide it.
        addImage.setVisibility(imageBytes.size() >= 3 ? View.GONE : View.VISIBLE);
    }

    /** Highlights the stroke of the checked kind card and mutes the other. */
    public final void updateKindSelection(MaterialCardView first, MaterialCardView second) {
        // Both cards are recolored on every call, so the caller only needs to update each card's
        // state before calling.
        for (MaterialCardView card : CollectionsKt.listOf(new MaterialCardView[]{first, second})) {
            card.setStrokeColor(getColor(card.isChecked() ? R.color.primary
                    : R.color.border));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        View root = findViewById(R.id.reportRoot);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        BaseTabActivity.styleSystemBars(this, root, R.color.surface, null, 4);

        // Top bar — back + title.
        View bar = findViewById(R.id.reportBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.report);
        bar.findViewById(R.id.topBarBack).setOnClickListener(new ReportClickListener(this, 0));

        // Kind selector — two tappable cards, exactly one checked at a time.
        MaterialCardView kindWebsite = findViewById(R.id.kindWebsite);
        MaterialCardView kindApp = findViewById(R.id.kindApp);
        // Website is checked before the first updateKindSelection, so the initial strokes match
        // the default kind.
        kindWebsite.setChecked(true);
        Intrinsics.checkNotNull(kindApp);
        updateKindSelection(kindWebsite, kindApp);
        // Each card's listener gets the clicked card first and the other card second, so one
        // listener type serves both directions.
        kindWebsite.setOnClickListener(new ReportCardClickListener(kindWebsite, kindApp, this, 0));
        kindApp.setOnClickListener(new ReportCardClickListener(kindApp, kindWebsite, this, 1));

        // Device-info toggle row, on by default.
        View deviceRow = findViewById(R.id.deviceInfoRow);
        ((TextView) deviceRow.findViewById(R.id.switchLabel))
                .setText(R.string.report_device_info);
        TextView deviceHint = deviceRow.findViewById(R.id.switchHint);
        // Fills the hint with the device information text, then forces it visible with a fixed
        // text direction.
        deviceHint.setText((String) deviceInfo.getValue());
        deviceHint.setVisibility(View.VISIBLE);
        deviceHint.setTextDirection(View.TEXT_DIRECTION_LTR);
        ((MaterialSwitch) deviceRow.findViewById(R.id.switchToggle)).setChecked(true);
        deviceRow.setBackground(getDrawable(R.drawable.bg_card));

        findViewById(R.id.addImage).setOnClickListener(new ReportClickListener(this, 1));
        findViewById(R.id.sendReport).setOnClickListener(new ReportClickListener(this, 2));

        // Success screen actions: Home or another report.
        findViewById(R.id.sentHome).setOnClickListener(new ReportClickListener(this, 3));
        findViewById(R.id.sentAnother).setOnClickListener(new ReportClickListener(this, 4));
    }

    @Override
    public final Integer getActiveTabId() {
        return activeTabId;
    }
}
