/*
 * Two coroutine bodies share one class, chosen by caseIndex. Case 0 edits a MutablePreferences: it
 * writes value under the request key, or removes the key when value is null, then hands the
 * preferences back. The default case downloads a Release to
 * cache/update/update.apk, checks HTTP status, declared and actual size and the SHA-256 digest,
 * reports progress through the progress function, then runs UpdateManager.verifyApk and returns the
 * File. Any failure during the download clears the update cache and is rethrown unchanged.
 */
package app.session;

import android.content.Context;

import app.api.ApiClient;
import app.api.ApkCheckError;
import app.api.HexByteFormat;
import app.api.Release;
import app.api.UpdateManager;
import app.api.VerificationException;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class UpdateDownloader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set from the constructor parameter named caseIndex; 0 selects the preferences edit and every
     * other value the download.
     */
    public final int caseIndex;
    public final Object request;
    /**
     * create fills this with the invoke argument: the MutablePreferences for case 0, the
     * CoroutineScope for the download.
     */
    public Object scope;
    public final Object value;
    public final Object extra;

    public UpdateDownloader(Object value, Object request, Object extra, Continuation completion, int caseIndex) {
        // The superclass always gets 2, matching invoke's two arguments.
        super(2, completion);
        this.caseIndex = caseIndex;
        this.value = value;
        this.request = request;
        this.extra = extra;
    }

    @Override // Function2
    public final Object invoke(Object receiver, Object completion) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0:
                UpdateDownloader updateDownloader = (UpdateDownloader) create((MutablePreferences) receiver, (Continuation) completion);
                unit = Unit.INSTANCE;
                updateDownloader.invokeSuspend(unit);
                return unit;
            default:
                // Only the download returns invokeSuspend's result, which is the verified File;
                // case 0 always returns Unit.
                return ((UpdateDownloader) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(unit);
        }
    }

    @Override // SuspendLambda
    public final Continuation create(Object receiver, Continuation completion) {
        switch (this.caseIndex) {
            case 0:
                // create rebuilds the task with the same three captured objects, cast to the types
                // its case expects, so a wrong type fails here with ClassCastException.
                UpdateDownloader updateDownloader = new UpdateDownloader(this.value, (Preferences.Key) this.request, this.extra, completion, 0);
                updateDownloader.scope = receiver;
                return updateDownloader;
            default:
                UpdateDownloader downloader = new UpdateDownloader((Context) this.value, (Release) this.request, (Function2) this.extra, completion, 1);
                downloader.scope = receiver;
                return downloader;
        }
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.caseIndex) {
                case 0: {
                    Preferences.Key key = (Preferences.Key) this.request;
                    ResultKt.throwOnFailure(result);
                    MutablePreferences mutablePreferences = (MutablePreferences) this.scope;
                    Object newValue = this.value;
                    // When value is null the key is removed instead. (A library body: the settings
                    // cache of Firebase Sessions, which no app path starts.)
                    if (newValue != null) {
                        mutablePreferences.set(key, newValue);
                    } else {
                        mutablePreferences.remove(key);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    ApkCheckError sizeError = ApkCheckError.SIZE;
                    ResultKt.throwOnFailure(result);
                    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                    // clearUpdateCache runs before the update directory is recreated and the
                    // target file chosen.
                    UpdateManager.clearUpdateCache((Context) this.value);
                    Context context = (Context) this.value;
                    File dir = new File(context.getCacheDir(), "update");
                    dir.mkdirs();
                    File file = new File(dir, "update.apk");
                    try {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(((Release) this.request).url);
                        requestBuilder.header("User-Agent", ApiClient.USER_AGENT);
                        Request httpRequest = requestBuilder.build();
                        // The call is kept in UpdateManager.downloadCall while the download runs; every
                        // exit path, success or failure, sets it back to null.
                        Response response = (UpdateManager.downloadCall = UpdateManager.httpClient.newCall(httpRequest)).execute();
                        Release release = (Release) this.request;
                        Function2 progress = (Function2) this.extra;
                        try {
                            int code = response.code();
                            // Any status outside 200 to 299 fails; for example, 304 gives
                            // IOException "HTTP 304". A missing body fails as "empty".
                            if (!(200 <= code && code < 300)) {
                                throw new IOException("HTTP " + response.code());
                            }
                            ResponseBody responseBody = response.body();
                            if (responseBody == null) {
                                throw new IOException("empty");
                            }
                            long contentLength = responseBody.contentLength();
                            // A negative content length skips this check and leaves size checking
                            // to the streaming loop. A known length that differs from release.size
                            // fails before any byte is written.
                            if (contentLength >= 0L && contentLength != release.size) {
                                throw new VerificationException(sizeError);
                            }
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            InputStream inputStream = responseBody.byteStream();
                            long total;
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    byte[] buffer = new byte[65536];
                                    long lastReported = -1L;
                                    total = 0L;
                                    while (true) {
                                        // ensureActive runs on the scope's context before each
                                        // read of up to 65536 bytes, so it is checked once per
                                        // chunk.
                                        JobKt.ensureActive(coroutineScope.getCoroutineContext());
                                        int read = inputStream.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        total = read + total;
                                        // An oversized download stops as soon as the running total
                                        // passes release.size, not after the whole body is
                                        // written.
                                        if (total > release.size) {
                                            throw new VerificationException(sizeError);
                                        }
                                        messageDigest.update(buffer, 0, read);
                                        fileOutputStream.write(buffer, 0, read);
                                        // With size 1,000,000 the step is 10,000 bytes, so each
                                        // full 65536-byte chunk reports. A size under 100 gives a
                                        // step of 0 and reports every chunk. The total == size
                                        // test reports the final count when the download
                                        // completes.
                                        long size = release.size;
                                        // report progress about every percent and at the end
                                        if (total - lastReported >= size / 100 || total == size) {
                                            progress.invoke(new Long(total), new Long(release.size));
                                            lastReported = total;
                                        }
                                    }
                                    // sync forces the written bytes to storage before the file is
                                    // closed and later verified.
                                    fileOutputStream.getFD().sync();
                                } catch (Throwable th) {
                                    // On failure, the stream is closed with the error passed along
                                    // and the error then propagates. On success, the explicit
                                    // close after the block is used instead.
                                    try {
                                        throw th;
                                    } finally {
                                        CloseableKt.closeFinally(fileOutputStream, th);
                                    }
                                }
                                fileOutputStream.close();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(inputStream, th);
                                }
                            }
                            inputStream.close();
                            // A stream that ends early leaves total below release.size and fails
                            // here, since the loop only catches overshoot.
                            if (total != release.size) {
                                throw new VerificationException(sizeError);
                            }
                            byte[] digest = messageDigest.digest();
                            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                            // The digest is turned into hex text and compared byte-for-byte with
                            // release.sha256 in UTF-8. The expected string must therefore match
                            // the hex formatting exactly, including letter case.
                            String hex = ArraysKt.joinToString(digest, "", "", "", -1, "...", HexByteFormat.HEX_BYTE);
                            Charset charset = Charsets.UTF_8;
                            byte[] bytes = hex.getBytes(charset);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            byte[] expected = release.sha256.getBytes(charset);
                            Intrinsics.checkNotNullExpressionValue(expected, "getBytes(...)");
                            if (!MessageDigest.isEqual(bytes, expected)) {
                                throw new VerificationException(ApkCheckError.HASH);
                            }
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(response, th);
                            }
                        }
                        response.close();
                        // verifyApk gets the file only after the response is closed and every size
                        // and hash check has passed.
                        UpdateManager.verifyApk((Context) this.value, file, ((Release) this.request).version);
                        UpdateManager.downloadCall = null;
                        return file;
                    } catch (Throwable th) {
                        // Any failure runs clearUpdateCache and then rethrows the original error;
                        // the finally block still resets downloadCall.
                        try {
                            UpdateManager.clearUpdateCache((Context) this.value);
                            throw th;
                        } finally {
                            UpdateManager.downloadCall = null;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // sneakyThrow lets checked exceptions such as IOException leave invokeSuspend
            // unwrapped.
            throw sneakyThrow(th);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
