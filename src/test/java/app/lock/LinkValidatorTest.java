/*
 * Feeds literal inputs to LinkValidator's two static checks. isTrustedUrl must accept https URLs
 * on the clinic domain or its subdomains in any letter case, and refuse plain http, look-alike
 * hosts, user info and blanks. isSafeScheme must accept mail and phone schemes in any case and
 * refuse script and intent schemes.
 */
package app.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkValidatorTest {
    @Test
    public void trustsHttpsOnTheClinicDomainOnly() {
        assertTrue(LinkValidator.isTrustedUrl("https://sample-clinic.example/news/1"));
        assertTrue(LinkValidator.isTrustedUrl("https://Accounts.Sample-Clinic.example/devices"));
        assertFalse(LinkValidator.isTrustedUrl("http://sample-clinic.example/"));
        // A host that only ends with the domain's letters is refused, so matching must stop at a
        // dot boundary.
        assertFalse(LinkValidator.isTrustedUrl("https://xsample-clinic.example/"));
        // A URL carrying user info is refused even though its host is the clinic domain.
        assertFalse(LinkValidator.isTrustedUrl("https://evil.example@sample-clinic.example/"));
        // A backslash before '@' lets parsers disagree about the host, and such a URL is refused.
        assertFalse(LinkValidator.isTrustedUrl("https://sample-clinic.example\\@evil.example/"));
        assertFalse(LinkValidator.isTrustedUrl(" "));
    }

    @Test
    public void safeSchemesAreTheWebMailPhoneAndSmsOnes() {
        // Scheme matching ignores case, so TEL passes as tel does.
        assertTrue(LinkValidator.isSafeScheme(Uri.parse("TEL:+966112345042")));
        assertTrue(LinkValidator.isSafeScheme(Uri.parse("mailto:a@sample-clinic.example")));
        assertFalse(LinkValidator.isSafeScheme(Uri.parse("javascript:alert(1)")));
        assertFalse(LinkValidator.isSafeScheme(Uri.parse("intent://x#Intent;end")));
    }
}
