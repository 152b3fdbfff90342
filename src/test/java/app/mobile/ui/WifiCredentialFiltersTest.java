package app.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.hotspot.UsernameFilter;

import org.junit.Test;

/** The Wi-Fi credential filters the username/password watchers and WifiClickListener apply. */
public class WifiCredentialFiltersTest {
    @Test
    public void usernameIsFoldedToLowerAsciiWithArabicDigitsConverted() {
        // Arabic-Indic ٣ and Extended ۴ become 3 and 4; spaces and other symbols are dropped.
        assertEquals("ab34.x", UsernameFilter.normalizeUsername("Ab \u0663\u06F4.X@"));
        assertTrue(UsernameFilter.arabicPattern.containsMatchIn("ab\u0663"));
        assertFalse(UsernameFilter.arabicPattern.containsMatchIn("ab3"));
    }

    @Test
    public void passwordHintAndQrChecks() {
        // The password watcher accepts letters, digits, @ and * only (and the empty text).
        assertTrue(UsernameFilter.passwordCharsPattern.matches(""));
        assertTrue(UsernameFilter.passwordCharsPattern.matches("Pa55@*"));
        assertFalse(UsernameFilter.passwordCharsPattern.matches("pa ss"));
        // A QR link is built only for a stored username of a-z0-9. and a password of 1-128 allowed chars.
        assertTrue(UsernameFilter.usernamePattern.matches("s.alharbi"));
        assertFalse(UsernameFilter.usernamePattern.matches("S.Alharbi"));
        assertFalse(UsernameFilter.passwordPattern.matches(""));
        assertFalse(UsernameFilter.passwordPattern.matches("pa:ss"));
    }
}
