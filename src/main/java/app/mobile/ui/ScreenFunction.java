/*
 * Zero-argument actions built as (kind, captured) and run through invoke (also called as call by the
 * code that holds them). Kind 3 hands out the preferences DataStore file, checking its extension;
 * kind 4 lists the QR scanner's zoom chips with their zoom ratios; kind 5 is the web page's toolbar
 * back action: back past the sign-in pages in the page history, or close the screen.
 */
package app.mobile.ui;

import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.QrScanActivity;
import app.lannoren.mobile.ui.WebPageActivity;
import app.web.WebPageController;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScreenFunction extends Lambda implements Function0 {
    public final int kind;
    public final Object captured;

    public ScreenFunction(int kind, Object captured) {
        super(0);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public Object invoke() {
        return call();
    }

    public Object call() {
        switch (kind) {
            case 3: {
                File file = (File) ((Function0) captured).invoke();
                if (!"preferences_pb".equals(FilesKt.getExtension(file))) {
                    throw new IllegalStateException("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb");
                }
                return file;
            }
            case 4: {
                QrScanActivity activity = (QrScanActivity) captured;
                return Arrays.asList(
                        new Pair<>(1.0f, (TextView) activity.findViewById(R.id.qrZoom1)),
                        new Pair<>(2.0f, (TextView) activity.findViewById(R.id.qrZoom2)),
                        new Pair<>(4.0f, (TextView) activity.findViewById(R.id.qrZoom4)));
            }
            default: {
                WebPageActivity activity = (WebPageActivity) captured;
                WebPageController controller = activity.controller;
                Integer steps = controller != null ? controller.loginBackSteps() : null;
                if (steps != null) {
                    controller.webView.goBackOrForward(steps);
                } else {
                    activity.finish();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
