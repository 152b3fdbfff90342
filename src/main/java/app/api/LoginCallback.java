/*
 * ValueCallback with two behaviours chosen by mode. Mode 0 ignores the received value and writes a
 * list of name=value and max-age pairs as cookies for the accounts host, then flushes them. Any
 * other mode takes a JavaScript result from a page and strips its quotes. If the result matches
 * WebPageController.HASH40_PATTERN, it is posted together with the password to the web-login
 * endpoint; otherwise the page is treated as loaded normally.
 */
package app.api;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import app.web.WebPageController;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class LoginCallback implements ValueCallback {
   public final int mode;
   public final Object extra;
   public final Object source;

   public LoginCallback(Object source, int mode, Object extra) {
      this.mode = mode;
      this.source = source;
      this.extra = extra;
   }

   @Override
   public final void onReceiveValue(Object value) {
      switch(this.mode) {
      case 0: {
         ArrayList cookies = (ArrayList)this.source;
         CookieManager cookieManager = (CookieManager)this.extra;
         String secureFlag = "";
         // The host constant begins with https, so the Secure attribute is always appended.
         if (StringsKt.startsWith("https://accounts.sample-clinic.example", "https://", false)) {
            secureFlag = "; Secure";
         }

         // Each pair holds the name=value text first and a number used as Max-Age second, and
         // every cookie also gets Path=/, HttpOnly and SameSite=Lax.
         int size = cookies.size();
         int index = 0;
         while (index < size) {
            Object item = cookies.get(index);
            index++;
            Pair cookie = (Pair)item;
            String nameValue = (String)cookie.getFirst();
            int maxAge = ((Number)cookie.getSecond()).intValue();
            cookieManager.setCookie("https://accounts.sample-clinic.example",
                    nameValue + "; Path=/; Max-Age=" + maxAge + "; HttpOnly; SameSite=Lax" + secureFlag);
         }

         // flush writes the cookie store to persistent storage so the cookies just set are not
         // lost if the process ends.
         cookieManager.flush();
         return;
      }
      default: {
         WebPageController controller = (WebPageController)this.source;
         String password = (String)this.extra;
         String raw = (String)value;
         String token = "";
         String trimmed;
         // The loop moves start past leading quotes and then end back over trailing ones. For
         // example, "abc" with its quotes becomes abc, and a value made only of quotes becomes
         // empty.
         if (raw != null) {
            // Strip surrounding quotes from the JavaScript result.
            char[] quotes = new char[]{'"'};
            int end = raw.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
               char current = raw.charAt(!startFound ? start : end);
               int match = 0;
               // Scans the one-element quotes array and leaves match at the found index, or at -1
               // when the character is not a quote.
               while (true) {
                  if (match >= 1) {
                     match = -1;
                     break;
                  }

                  if (current == quotes[match]) {
                     break;
                  }

                  ++match;
               }

               boolean isQuote = match >= 0;
               if (!startFound) {
                  if (!isQuote) {
                     startFound = true;
                     continue;
                  }

                  ++start;
                  continue;
               }

               if (!isQuote) {
                  break;
               }

               --end;
            }

            trimmed = raw.subSequence(start, end + 1).toString();
         } else {
            trimmed = null;
         }

         if (trimmed != null) {
            token = trimmed;
         }

         // Nothing happens at all if the page load failed.
         if (!controller.loadFailed) {
            // A value that does not match, including null input left as the empty token, hands
            // control to onPageLoaded instead of posting.
            if (!WebPageController.HASH40_PATTERN.matches(token)) {
               controller.onPageLoaded();
            } else {
               // Both values are URI-encoded so characters such as & or = in the password cannot
               // split the form body.
               String postData = "_token=" + Uri.encode(token) + "&pass=" + Uri.encode(password);
               controller.titleFrozen = false;
               WebView webView = controller.webView;
               // postUrl takes raw bytes, so the form body is encoded as UTF-8 first.
               byte[] bytes = postData.getBytes(Charsets.UTF_8);
               Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
               webView.postUrl("https://accounts.sample-clinic.example/mobile/web-login", bytes);
            }
         }
         return;
      }
      }
   }
}
