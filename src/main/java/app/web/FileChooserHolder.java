/*
 * A web page's pending file input: the WebView's callback waiting for the chosen files, and the
 * launcher that opens the system chooser. The launcher's result is handed to the waiting callback
 * (parsed the way WebChromeClient.FileChooserParams reads a chooser result), and the callback is
 * then cleared.
 */
package app.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Intent;

public class FileChooserHolder {
    /** The WebView callback waiting for a choice, or null. */
    public ValueCallback<Uri[]> callback;
    /** Starts the chooser intent; registered on the activity before it is started. */
    public final ActivityResultLauncher<Intent> launcher;

    public FileChooserHolder(ComponentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ValueCallback<Uri[]> waiting = callback;
            callback = null;
            if (waiting != null) {
                waiting.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
            }
        });
    }
}
