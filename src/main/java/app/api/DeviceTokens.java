/*
 * Reads the stored device token lazily and keeps it in a volatile static cache, so later reads
 * skip secure storage. A state flow and a mutex built around that flow are exposed alongside it.
 */
package app.api;

import android.content.Context;
import lang.Intrinsics;
import f0.AppHelpers;
import sync.Mutex;
import flow.MutableStateFlow;
import flow.StateFlows;

public abstract class DeviceTokens {
   public static volatile String cachedToken;
   public static final MutableStateFlow tokenFlow = StateFlows.create(null);
   public static final Mutex tokenMutex = new Mutex(27, DeviceTokens.tokenFlow);

   public static String getDeviceToken(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String token = cachedToken;
      // Only a non-null value stays cached. If storage returns null, the field remains null and
      // the next call reads storage again.
      return token == null ? (cachedToken = AppHelpers.getSecureString(context, "device_token")) : token;
   }

   public static boolean hasDeviceToken(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      boolean present;
      if (getDeviceToken(context) != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }
}
