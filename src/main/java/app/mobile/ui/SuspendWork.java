/*
 * Runs one of eight short coroutine bodies, picked by kind: binding a scope to a Lifecycle, comparing two
 * Request objects, writing a preference, installing an APK file through PackageInstaller,
 * launching UI coroutines, shrinking an image to JPEG bytes, or running a ScreenFunction task as a blocking
 * call. invoke is the entry point: it asks create for a fresh instance bound to the receiver and
 * completion, then runs that instance's invokeSuspend with Unit. create copies kind and captured, and for most kinds stores the coroutine receiver
 * in the receiver field; kinds 3 and 6 instead carry that field over from the instance that made them. invokeSuspend switches on kind, and
 * every body first rethrows a failed resume result.
 */
package app.mobile.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import app.lannoren.mobile.core.InstallReceiver;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.PillBar;
import app.lannoren.mobile.ui.ReportActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;
import app.datastore.MutablePreferences;
import compat.SessionOptions;
import actions.ScreenActionCoroutine;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import app.api.InstallPhase;
import app.api.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
/* Imports of the library bodies kept as comments below (kinds 1, 2 and 7).
import continuations.CoroutineContext;
import coroutines.BlockingCoroutine;
import coroutines.CoroutineBuilders;
import coroutines.Job;
import requests.CachedRequest;
import requests.ImmediateRequest;
import requests.Request;
import shared.PreferenceKeys;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
*/

public final class SuspendWork extends SuspendLambda implements Function2<Object, Object, Object> {
    /** Selects which of the merged coroutine bodies this instance runs. */
    public final int kind;
    /** Receiver of the coroutine, or the first captured value. */
    public Object receiver;
    /** Captured value the coroutine body works on. */
    public final Object captured;

    /**
     * Used by kinds 3 and 6, whose receiver is a Context or ReportActivity fixed here rather than the
     * receiver that create is given.
     */
    public SuspendWork(Context context, Comparable comparable, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.receiver = context;
        this.captured = comparable;
    }

    /**
     * Leaves receiver null; invokeSuspend reads receiver, so an instance built here only works once create has stored the
     * receiver in it.
     */
    public SuspendWork(Object captured, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.captured = captured;
    }

    /**
     * Each call gets its own instance from create, so receiver is never shared between invocations. Kinds 0
     * and 2 to 5 drop what invokeSuspend returns and answer Unit; kind 1, kind 6 and the default pass invokeSuspend's
     * value through, which is a Boolean, a byte array or null, or the ScreenFunction task's result.
     */
    @Override
    public final Object invoke(Object receiver, Object completion) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                SuspendWork lambda = (SuspendWork) create((CoroutineScope) receiver, (Continuation) completion);
                Unit done = Unit.INSTANCE;
                lambda.invokeSuspend(done);
                return done;
            }
            case 1:
                return ((SuspendWork) create(receiver, (Continuation) completion)).invokeSuspend(unit);
            case 2: {
                SuspendWork lambda = (SuspendWork) create((MutablePreferences) receiver, (Continuation) completion);
                Unit done = Unit.INSTANCE;
                lambda.invokeSuspend(done);
                return done;
            }
            case 3: {
                SuspendWork lambda = (SuspendWork) create((CoroutineScope) receiver, (Continuation) completion);
                Unit done = Unit.INSTANCE;
                lambda.invokeSuspend(done);
                return done;
            }
            case 4: {
                SuspendWork lambda = (SuspendWork) create((CoroutineScope) receiver, (Continuation) completion);
                Unit done = Unit.INSTANCE;
                lambda.invokeSuspend(done);
                return done;
            }
            case 5: {
                SuspendWork lambda = (SuspendWork) create((CoroutineScope) receiver, (Continuation) completion);
                Unit done = Unit.INSTANCE;
                lambda.invokeSuspend(done);
                return done;
            }
            case 6:
                return ((SuspendWork) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(unit);
            default:
                return ((SuspendWork) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(unit);
        }
    }

    /**
     * Copies the kind and captured into a new instance; the casts make a wrong captured type fail here
     * with ClassCastException rather than inside invokeSuspend. For kinds 3 and 6 the receiver argument is
     * ignored.
     */
    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                SuspendWork lambda = new SuspendWork((LifecycleCoroutineScopeImpl) this.captured, continuation, 0);
                lambda.receiver = receiver;
                return lambda;
            }
            case 1: {
                SuspendWork lambda = new SuspendWork(this.captured, continuation, 1);
                lambda.receiver = receiver;
                return lambda;
            }
            case 2: {
                SuspendWork lambda = new SuspendWork((String) this.captured, continuation, 2);
                lambda.receiver = receiver;
                return lambda;
            }
            // receiver is passed through from this instance, so the install uses the Context given at
            // construction, not the coroutine receiver.
            case 3:
                return new SuspendWork((Context) this.receiver, (File) this.captured, continuation, 3);
            case 4: {
                SuspendWork lambda = new SuspendWork((PillBar) this.captured, continuation, 4);
                lambda.receiver = receiver;
                return lambda;
            }
            case 5: {
                SuspendWork lambda = new SuspendWork((MainActivity) this.captured, continuation, 5);
                lambda.receiver = receiver;
                return lambda;
            }
            case 6:
                return new SuspendWork((ReportActivity) this.receiver, (Uri) this.captured, continuation, 6);
            default: {
                SuspendWork lambda = new SuspendWork((ScreenFunction) this.captured, continuation, 7);
                lambda.receiver = receiver;
                return lambda;
            }
        }
    }

    /**
     * Any throwable, checked or not, leaves through rethrowUnchecked unchanged, so callers may see
     * checked exceptions that this signature does not declare.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    // Throws the stored failure when the coroutine was resumed with one, so no
                    // body runs on a failed resume.
                    ResultKt.throwOnFailure(result);
                    CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                    LifecycleCoroutineScopeImpl lifecycleBoundScope = (LifecycleCoroutineScopeImpl) this.captured;
                    Lifecycle lifecycle = lifecycleBoundScope.getLifecycle$lifecycle_common();
                    // compareTo >= 0 means INITIALIZED or any later constant of Lifecycle.State; only then is
                    // the scope passed to addObserver. Otherwise the scope's own context is cancelled with
                    // no cause.
                    if (lifecycle.getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                        lifecycle.addObserver(lifecycleBoundScope);
                    } else {
                        JobKt.cancel(coroutineScope.getCoroutineContext(), null);
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    // The image loader's request identity test: its request types aren't public.
                    throw new UnsupportedOperationException("image loader internals");
                    /* Library body (the image loader's request types, not public): no job reaches it.
                    Request request = (Request) this.receiver;
                    Request request2 = (Request) this.captured;
                    // TRUE only when captured is neither a CachedRequest nor an ImmediateRequest and receiver is
                    // the very same object; the test uses identity, so two distinct but equal
                    // requests give FALSE, and a CachedRequest gives FALSE even when compared with
                    // itself.
                    if (((request2 instanceof CachedRequest) || (request2 instanceof ImmediateRequest) || request != request2) ? false : true) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                    */
                }
                // Writes captured under preferenceKey in the mutable preferences received as receiver, replacing
                // any earlier value for that key.
                case 2: {
                    ResultKt.throwOnFailure(result);
                    // Nothing starts this kind, and the key it wrote is not in the source.
                    throw new UnsupportedOperationException("preference key unknown");
                    /* Nothing starts this kind, and PreferenceKeys is not in the source.
                    ((MutablePreferences) this.receiver).set(PreferenceKeys.preferenceKey, (String) this.captured);
                    return Unit.INSTANCE;
                    */
                }
                // Streams the file captured into a new install session for the app's own package and
                // commits it; the session is abandoned if any Exception escapes after it was
                // created.
                case 3: {
                    ResultKt.throwOnFailure(result);
                    PackageInstaller packageInstaller = ((Context) this.receiver).getPackageManager().getPackageInstaller();
                    Intrinsics.checkNotNullExpressionValue(packageInstaller, "getPackageInstaller(...)");
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    Context context = (Context) this.receiver;
                    File file = (File) this.captured;
                    sessionParams.setAppPackageName(context.getPackageName());
                    // The declared size and the write length both come from file.length(), so the
                    // file must not change size while it is copied.
                    sessionParams.setSize(file.length());
                    sessionParams.setInstallReason(PackageManager.INSTALL_REASON_USER);
                    int sdkInt = Build.VERSION.SDK_INT;
                    // applyOptions is called only on API 31 and later; older devices commit
                    // without it.
                    if (sdkInt >= 31) {
                        SessionOptions.applyOptions(sessionParams);
                    }
                    // The session id is taken before the try so the catch below can abandon
                    // exactly this session.
                    int sessionId = packageInstaller.createSession(sessionParams);
                    try {
                        PackageInstaller.Session openSession = packageInstaller.openSession(sessionId);
                        try {
                            File apkFile = (File) this.captured;
                            Context receiverContext = (Context) this.receiver;
                            InputStream fileInputStream = new FileInputStream(apkFile);
                            try {
                                // Writes the whole file as one entry named base.apk, from offset 0
                                // with its full length.
                                OutputStream openWrite = openSession.openWrite("base.apk", 0L, apkFile.length());
                                try {
                                    Intrinsics.checkNotNull(openWrite);
                                    ByteStreamsKt.copyTo(fileInputStream, openWrite, 8192);
                                    // fsync runs before the stream is closed, so the written bytes
                                    // are flushed before the session is committed below.
                                    openSession.fsync(openWrite);
                                } catch (Throwable writeError) {
                                    // Closes the stream, adding any close failure to the original
                                    // as suppressed, then rethrows the original; on success the
                                    // close after the block runs instead, as with
                                    // try-with-resources.
                                    try {
                                        throw writeError;
                                    } catch (Throwable rethrown) {
                                        CloseableKt.closeFinally(openWrite, writeError);
                                        throw rethrown;
                                    }
                                }
                                openWrite.close();
                            } catch (Throwable inputError) {
                                try {
                                    throw inputError;
                                } catch (Throwable rethrown) {
                                    CloseableKt.closeFinally(fileInputStream, inputError);
                                    throw rethrown;
                                }
                            }
                            fileInputStream.close();
                            // The shared UpdateManager fields change only after the copy has
                            // succeeded, and before commit is requested.
                            UpdateManager.activeSession = sessionId;
                            UpdateManager.updateState.setValue(InstallPhase.IDLE);
                            Intent intent = new Intent(receiverContext, InstallReceiver.class)
                                    .setPackage(receiverContext.getPackageName());
                            Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
                            // The session id doubles as the PendingIntent request code, so each
                            // session gets its own broadcast to InstallReceiver; the second flag
                            // is added only on API 31 and later.
                            openSession.commit(PendingIntent.getBroadcast(receiverContext, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT | (sdkInt >= 31 ? PendingIntent.FLAG_MUTABLE : 0)).getIntentSender());
                        } catch (Throwable sessionError) {
                            try {
                                throw sessionError;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(openSession, sessionError);
                                throw rethrown;
                            }
                        }
                        openSession.close();
                    } catch (Exception e) {
                        packageInstaller.abandonSession(sessionId);
                        throw e;
                    } finally {
                        // Runs on success and on every failure, so the update cache is cleared
                        // whether or not the session was committed.
                        UpdateManager.clearUpdateCache((Context) this.receiver);
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    ResultKt.throwOnFailure(result);
                    // Starts the screen action in the receiver scope and returns at once without
                    // waiting for it.
                    BuildersKt.launch((CoroutineScope) this.receiver, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScreenActionCoroutine((PillBar) this.captured, null, 2));
                    return Unit.INSTANCE;
                }
                case 5: {
                    ResultKt.throwOnFailure(result);
                    CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                    MainActivity mainActivity = (MainActivity) this.captured;
                    // Three StartupFlow coroutines, kinds 0, 1 and 2, are launched back to back in
                    // the same scope and run independently; this body returns as soon as all three
                    // are started.
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(mainActivity, null, 0));
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(mainActivity, null, 1));
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupFlow(mainActivity, null, 2));
                    return Unit.INSTANCE;
                }
                case 6: {
                    ResultKt.throwOnFailure(result);
                    // Reads the image at the Uri, shrinks its longer side to at most 1600 px and
                    // returns JPEG bytes, or null when the image cannot be read or decoded.
                    ReportActivity reportActivity = (ReportActivity) this.receiver;
                    Uri uri = (Uri) this.captured;
                    // Throws NullPointerException before the try when receiver is null, so that case is
                    // not turned into a null result.
                    reportActivity.getClass();
                    try {
                        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                        // The first pass reads only the dimensions, without allocating pixels.
                        boundsOptions.inJustDecodeBounds = true;
                        InputStream openInputStream = reportActivity.getContentResolver().openInputStream(uri);
                        // When openInputStream yields null nothing is decoded, and the size check
                        // below decides the outcome.
                        if (openInputStream != null) {
                            try {
                                BitmapFactory.decodeStream(openInputStream, null, boundsOptions);
                            } catch (Throwable error) {
                                try {
                                    throw error;
                                } catch (Throwable rethrown) {
                                    CloseableKt.closeFinally(openInputStream, error);
                                    throw rethrown;
                                }
                            }
                            openInputStream.close();
                        }
                        // Zero or negative sizes end the work with null before the Uri is opened a
                        // second time.
                        if (boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
                            return null;
                        }
                        // Doubles the sample size as long as the longer side stays at 1600 px or more
                        int sampleSize = 1;
                        while (true) {
                            int doubled = sampleSize * 2;
                            // Example: a 5000 x 3000 image gives 5000 / 2 = 2500, so sampleSize
                            // becomes 2; then 5000 / 4 = 1250 is under 1600 and the loop stops
                            // with 2. A 3000 px longer side stops at once with 1.
                            if (Math.max(boundsOptions.outWidth, boundsOptions.outHeight) / doubled < 1600) {
                                break;
                            }
                            sampleSize = doubled;
                        }
                        // The stream is opened again because the first one was read for the bounds
                        // and closed.
                        InputStream openInputStream2 = reportActivity.getContentResolver().openInputStream(uri);
                        if (openInputStream2 == null) {
                            return null;
                        }
                        Bitmap decodeStream;
                        try {
                            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                            sampleOptions.inSampleSize = sampleSize;
                            decodeStream = BitmapFactory.decodeStream(openInputStream2, null, sampleOptions);
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(openInputStream2, error);
                                throw rethrown;
                            }
                        }
                        openInputStream2.close();
                        if (decodeStream == null) {
                            return null;
                        }
                        // Continuing the example, a 2500 x 1500 decode gives 1600 / 2500 = 0.64
                        // and is scaled to 1600 x 960; a longer side already at or below 1600
                        // gives 1.0 and no rescale. Casting to int truncates the scaled sizes.
                        float min = Math.min(1.0f, 1600.0f / Math.max(decodeStream.getWidth(), decodeStream.getHeight()));
                        if (min < 1.0f) {
                            decodeStream = Bitmap.createScaledBitmap(decodeStream, (int) (decodeStream.getWidth() * min), (int) (decodeStream.getHeight() * min), true);
                        }
                        Intrinsics.checkNotNull(decodeStream);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] byteArray;
                        try {
                            // Quality 85 JPEG; the byte array is taken before the stream is
                            // closed.
                            decodeStream.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
                            byteArray = byteArrayOutputStream.toByteArray();
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(byteArrayOutputStream, error);
                                throw rethrown;
                            }
                        }
                        byteArrayOutputStream.close();
                        return byteArray;
                    } catch (Exception unused) {
                        return null;
                    }
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    // Runs the ScreenFunction task's call on the calling thread and returns its result.
                    ScreenFunction blockingTask = (ScreenFunction) this.captured;
                    // kotlinx's interruptible-call internals aren't public: the task runs here.
                    return blockingTask.call();
                    /* Library body (kotlinx's runInterruptible internals, not public): no job reaches it.
                    CoroutineContext coroutineContext = ((CoroutineScope) this.receiver).a();
                    ScreenFunction blockingTask = (ScreenFunction) this.captured;
                    try {
                        // Keeps the InterruptedException handler below valid for javac
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        Job job = CoroutineBuilders.acquireLoop(coroutineContext);
                        BlockingCoroutine blockingCoroutine = new BlockingCoroutine(job);
                        // The handle returned by invokeOnCompletion is kept on blockingCoroutine
                        // before the state loop starts.
                        blockingCoroutine.completionHandle = CoroutineBuilders.invokeOnCompletion(job, true, true, blockingCoroutine);
                        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = BlockingCoroutine.stateUpdater;
                        // State 0 is re-checked with compareAndSet and retried if it changed in
                        // between; states 2 and 3 go straight to the task; any other state goes to
                        // unexpectedState, and the throw null that follows ends the call if that
                        // returns.
                        while (true) {
                            int state = atomicIntegerFieldUpdater.get(blockingCoroutine);
                            if (state != 0) {
                                if (state != 2 && state != 3) {
                                    BlockingCoroutine.unexpectedState(state);
                                    throw null;
                                }
                            } else if (!atomicIntegerFieldUpdater.compareAndSet(blockingCoroutine, state, 0)) {
                                continue;
                            }
                            try {
                                return blockingTask.call();
                            } finally {
                                // finish runs whether call returns or throws.
                                blockingCoroutine.finish();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interruption becomes a CancellationException that keeps the
                        // InterruptedException as its cause.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
                    */
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /** Rethrows a checked throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown exactly as given; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
