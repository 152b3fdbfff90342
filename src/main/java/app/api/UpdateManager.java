/*
 * Handles self-update. It checks download URLs against the accounts host's downloads path,
 * downloads and installs on the IO dispatcher, and verifies that an APK matches the installed app
 * by package name, version floor and exact signer set. Progress goes into one shared state flow,
 * and onSessionStatus drops any write whose session differs from activeSession, so an older run
 * cannot overwrite a newer one. The HTTP settings use fixed timeouts and do not follow redirects.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import app.session.UpdateDownloader;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class UpdateManager {
   public static volatile Call downloadCall;
   public static final Regex apkNamePattern = new Regex("[A-Za-z0-9._-]{1,64}\\.apk");
   public static final Regex sha256Pattern = new Regex("[0-9a-f]{64}");
   public static final MutableStateFlow updateState;
   public static final MutableStateFlow updateStateRef;
   /**
    * Starts at -1, and onSessionStatus writes only when its session argument equals this value.
    */
   public static volatile int activeSession = -1;
   public static final OkHttpClient httpClient;

   static {
      // Both fields refer to the same flow, which starts at InstallPhase.IDLE.
      MutableStateFlow state = StateFlowKt.MutableStateFlow(InstallPhase.IDLE);
      updateState = state;
      updateStateRef = state;
   }

   static {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      Intrinsics.checkNotNullParameter(unit, "unit");
      // Sets a connect timeout of 15 and a read timeout of 30, in the seconds unit chosen above.
      builder.connectTimeout(15L, unit);
      Intrinsics.checkNotNullParameter(unit, "unit");
      builder.readTimeout(30L, unit);
      // With both redirect options off, a redirect response is returned as-is instead of being
      // followed to another location.
      builder.followRedirects(false);
      builder.followSslRedirects(false);
      httpClient = builder.build();
   }

   // Checks that the downloaded APK is this app, new enough and signed with the same certificates.
   public static final void verifyApk(Context context, File file, int minVersion) throws VerificationException, NoSuchAlgorithmException {
      PackageManager packageManager = context.getPackageManager();
      Intrinsics.checkNotNull(packageManager);
      String path = file.getPath();
      ApkCheckError error = null;
      // Passing a path with a null package name reads the archive's own metadata. A null result
      // means the file could not be parsed as a package and is reported as NOT_AN_APK.
      PackageInfo apkInfo = getPackageInfo(packageManager, null, path);
      if (apkInfo == null) {
         throw new VerificationException(ApkCheckError.NOT_AN_APK);
      }
      // The installed app's info is the reference for comparison, and if it cannot be read the APK
      // is rejected with SIGNATURE.
      PackageInfo installedInfo = getPackageInfo(packageManager, context.getPackageName(), null);
      ApkCheckError signatureError = ApkCheckError.SIGNATURE;
      if (installedInfo == null) {
         throw new VerificationException(signatureError);
      }
      long versionCode;
      // Uses the long version code from API 28 on and the int field before that.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         versionCode = apkInfo.getLongVersionCode();
      } else {
         versionCode = apkInfo.versionCode;
      }
      String packageName = apkInfo.packageName;
      Set apkSigners = signerDigests(apkInfo);
      String ownPackageName = context.getPackageName();
      Intrinsics.checkNotNullExpressionValue(ownPackageName, "getPackageName(...)");
      Set ownSigners = signerDigests(installedInfo);
      // Checks run in the order package name, version, signers. For example, an APK of this
      // package with versionCode 40 and minVersion 45 fails as VERSION before its signatures are
      // compared.
      if (!Intrinsics.areEqual(packageName, ownPackageName)) {
         error = ApkCheckError.PACKAGE;
      } else if (versionCode > 31 && versionCode >= minVersion) {
         // The APK needs a non-empty signer set equal to the installed one as a whole, so no
         // signers, an extra certificate or a missing certificate all fail as SIGNATURE.
         if (apkSigners.isEmpty() || !apkSigners.equals(ownSigners)) {
            error = signatureError;
         }
      } else {
         error = ApkCheckError.VERSION;
      }
      if (error != null) {
         throw new VerificationException(error);
      }
   }

   // SHA-256 hex digests of the package's signing certificates.
   public static Set signerDigests(PackageInfo info) throws NoSuchAlgorithmException {
      Signature[] signers;
      // From API 28 on, the signers come from SigningInfo's content signers, and a missing
      // SigningInfo leads to an empty set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         SigningInfo signingInfo = info.signingInfo;
         if (signingInfo != null) {
            signers = signingInfo.getApkContentsSigners();
         } else {
            signers = null;
         }
      } else {
         signers = info.signatures;
      }
      int index = 0;
      if (signers == null) {
         signers = new Signature[0];
      }
      ArrayList digests = new ArrayList<>(signers.length);
      int length = signers.length;
      for (; index < length; index++) {
         Signature signature = signers[index];
         // Gets a fresh SHA-256 digest per certificate over its full encoded bytes, joined as 64
         // lowercase hex characters.
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
         Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
         digests.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", HexByteFormat.HEX_BYTE));
      }
      // Converting to a set drops duplicates and makes the signer comparison independent of order.
      return CollectionsKt.toSet(digests);
   }

   public static void clearUpdateCache(Context context) {
      // Deletes the update directory under the cache dir together with everything inside it.
      FilesKt.deleteRecursively(new File(context.getCacheDir(), "update"));
   }

   /** Downloads and checks the release on the IO dispatcher; progress gets (bytes so far, total). */
   public static Object download(Context context, Release release, Function2 progress, Continuation continuation) {
      return BuildersKt.withContext(Dispatchers.getIO(), new UpdateDownloader(context, release, progress, null, 1), continuation);
   }

   public static Object install(Context context, File file, Continuation continuation) {
      // Runs the install work on the IO dispatcher. The suspension marker is passed straight back
      // so the caller suspends, and otherwise Unit signals completion.
      Object result = BuildersKt.withContext(Dispatchers.getIO(), new app.mobile.ui.SuspendWork(context, file, null, 3), continuation);
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   public static void onSessionStatus(int session, InstallState state) {
      // Drops the write when the caller's session is not the active one.
      if (session != activeSession) {
         return;
      }
      updateState.setValue(state);
   }

   /** After the app was replaced: drops the downloaded APK and forgets the finished install. */
   public static void onAppUpdated(Context context) {
      clearUpdateCache(context);
      activeSession = -1;
      updateState.setValue(InstallPhase.IDLE);
   }

   public static PackageInfo getPackageInfo(PackageManager manager, String packageName, String archivePath) {
      int sdk = Build.VERSION.SDK_INT;
      int flags;
      if (sdk >= Build.VERSION_CODES.P) {
         flags = PackageManager.GET_SIGNING_CERTIFICATES;
      } else {
         flags = PackageManager.GET_SIGNATURES;
      }
      try {
         // On API 33 and later the PackageInfoFlags overloads are used, and an archive path takes
         // priority over a package name when both are given.
         if (archivePath != null && sdk >= Build.VERSION_CODES.TIRAMISU) {
            return manager.getPackageArchiveInfo(archivePath, PackageManager.PackageInfoFlags.of(flags));
         }
         if (archivePath != null) {
            return manager.getPackageArchiveInfo(archivePath, flags);
         }
         if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            Intrinsics.checkNotNull(packageName);
            return manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
         }
         Intrinsics.checkNotNull(packageName);
         return manager.getPackageInfo(packageName, flags);
      } catch (Exception e) {
         return null;
      }
   }

   // Accepts only plain APK file names under the server's downloads path.
   public static String validateApkUrl(String url) {
      // The prefix is the accounts host with trailing slashes trimmed plus /downloads/, and a null
      // URL becomes empty so it fails the prefix test.
      String prefix = StringsKt.trimEnd("https://accounts.sample-clinic.example/", new char[]{'/'}) + "/downloads/";
      if (url == null) {
         url = "";
      }

      // Example: the prefix plus app-1.2.apk passes, while the prefix plus sub/app.apk fails
      // because a slash is outside the allowed name characters. The part before .apk must be 1 to
      // 64 characters long.
      if (StringsKt.startsWith(url, prefix, false) && apkNamePattern.matches(StringsKt.removePrefix(url, prefix))) {
         return url;
      }
      return null;
   }

   public static String formatMegabytes(long bytes) {
      // Divides by 1,048,576 bytes per unit and keeps one decimal in US format, so 5,242,880 bytes
      // gives 5.0.
      return String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1.048576E06)}, 1));
   }
}
