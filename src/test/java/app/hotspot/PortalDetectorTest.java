/*
 * Checks how PortalDetector reads captive-portal HTML and XML replies. detectPortal turns a page
 * into a Login carrying a ChapForm, with its action and the id and challenge bytes from the hexMD5
 * script. Otherwise it returns a shared PageResult for a plain password form or for no usable
 * form. parseAuthReply reads an AuthenticationReply's code and messages into an XmlReply, or
 * returns null.
 */
package app.hotspot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** How the captive portal's pages and replies are read. */
public class PortalDetectorTest {
    @Test
    public void chapLoginPageGivesItsFormIdAndChallenge() {
        String html = "<form name=\"sendin\" action=\"/login?dst=\" method=\"post\"></form>\n"
                + "<script>document.sendin.password.value = hexMD5('\\043' + document.login.password.value + "
                + "\"\\x41\\102c\");</script><input name=\"password\" type=\"password\">";
        PortalPage page = PortalDetector.detectPortal(html, "http://u.net/login");
        assertTrue(page instanceof Login);
        ChapForm form = ((Login) page).form;
        // The expected action is the page URL, not the form's relative "/login?dst=".
        assertEquals("http://u.net/login", form.action);
        assertArrayEquals(new byte[]{35}, form.chapId);
        assertArrayEquals(new byte[]{'A', 'B', 'c'}, form.challenge);
    }

    @Test
    public void pagesWithoutChapLogin() {
        // A password input without hexMD5 is a form that would send the password in the clear.
        assertSame(PageResult.passwordForm, PortalDetector.detectPortal(
                "<form action=\"/login\"><input type=password name=p></form>", "http://u.net/login"));
        assertSame(PageResult.noForm, PortalDetector.detectPortal("<h1>You are logged in</h1>", "http://u.net/login"));
        // A hexMD5 form that posts to a host outside the portal is not answered.
        assertSame(PageResult.noForm, PortalDetector.detectPortal(
                "<form action=\"http://evil.example/login\"></form><script>hexMD5('\\001' + p + '\\002')</script>",
                "http://evil.example/"));
    }

    @Test
    public void authReplyCodeAndMessages() {
        XmlReply reply = PortalDetector.parseAuthReply("<AuthenticationReply><ResponseCode> 100 </ResponseCode>"
                + "<ReplyMessage> invalid username or password </ReplyMessage><ReplyMessage>try again</ReplyMessage>"
                + "</AuthenticationReply>");
        // Code and messages are trimmed, and repeated ReplyMessage elements keep their order.
        assertEquals(new XmlReply(100, Arrays.asList("invalid username or password", "try again")), reply);
        assertNull(PortalDetector.parseAuthReply("<html>no reply here</html>"));
        // A ResponseCode that isn't a number makes the whole reply null, not a reply without a
        // code.
        assertNull(PortalDetector.parseAuthReply("<AuthenticationReply><ResponseCode>x</ResponseCode></AuthenticationReply>"));
    }
}
