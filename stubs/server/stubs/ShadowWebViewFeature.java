// Stand-in: not part of the app. Robolectric's WebView has no WebView APK behind it, so none of the androidx.webkit
// features is there; this shadow gives that answer to WebViewFeature.isFeatureSupported, which would otherwise count
// the ones the framework names (e.g. ALGORITHMIC_DARKENING on API 33+) and let WebSettingsCompat throw.
// Registered in src/test/resources/robolectric.properties.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "androidx.webkit.WebViewFeature")
public class ShadowWebViewFeature {
    @Implementation
    protected static boolean isFeatureSupported(String feature) {
        return false;
    }
}
