// Stand-in: not part of the app. WebChromeClient.FileChooserParams.parseResult asks the WebView provider, which
// Robolectric lacks (WebViewFactory.getProvider throws); this shadow reads the file picker's result as the API docs
// describe it: the chosen file's URI on RESULT_OK, null on a cancel or a result without one.
// Registered in src/test/resources/robolectric.properties.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.webkit.WebChromeClient$FileChooserParams")
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        return uri == null ? null : new Uri[]{uri};
    }
}
