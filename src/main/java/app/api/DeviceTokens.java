/*
 * Reads the stored device token lazily and keeps it in a volatile static cache, so later reads
 * skip secure storage. A state flow of the refused token, and the flow of its non-null values,
 * are exposed alongside it.
 */
package app.api;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import app.util.AppHelpers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class DeviceTokens {
   public static volatile String cachedToken;
   /** The token the server last refused (null while none is); ApiClient sets it on a 401. */
   public static final MutableStateFlow<String> refusedToken = StateFlowKt.MutableStateFlow(null);
   /** Emits each refused token; collectors end the session. */
   public static final Flow<String> refusedTokens = FlowKt.filterNotNull(DeviceTokens.refusedToken);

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
