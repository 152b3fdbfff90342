/*
 * One coroutine body class serves five jobs, picked by caseIndex and fed by payload. They are:
 * logging a failed remote config fetch; wiping cookies, web storage and notifications-style state
 * after collecting matched cookies; clearing the update cache; a locked maintenance pass on a
 * cache object; and detaching observers from a lifecycle. invoke builds a fresh instance through
 * create, which carries caseIndex and payload over, then runs invokeSuspend on it at once. None of
 * the bodies suspends, so each finishes within that single call.
 */
package app.session;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.api.LoginCallback;
import app.api.LogoutManager;
import app.api.UpdateManager;

import androidx.core.app.NotificationManagerCompat;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SessionCleanupTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects which body create and invokeSuspend run; 0 to 3 are explicit cases, and any other
     * value falls to the observer-detaching default.
     */
    public final int caseIndex;
    public Object payload;

    /**
     * Used by create for case 0: it passes arity to the superclass, and the caller sets payload
     * afterwards.
     */
    public SessionCleanupTask(int arity, Continuation completion) {
        super(arity, completion);
        this.caseIndex = 0;
    }

    /**
     * The superclass arity is always 2 here, matching the two-argument invoke; caseIndex comes
     * from the last parameter.
     */
    public SessionCleanupTask(Object payload, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.payload = payload;
    }

    @Override // Function2
    public final Object invoke(Object receiver, Object completion) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0: {
                SessionCleanupTask task = (SessionCleanupTask) create((String) receiver, (Continuation) completion);
                unit = Unit.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                SessionCleanupTask task = (SessionCleanupTask) create((CoroutineScope) receiver, (Continuation) completion);
                unit = Unit.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                SessionCleanupTask task = (SessionCleanupTask) create((CoroutineScope) receiver, (Continuation) completion);
                unit = Unit.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }
            // Only this case returns invokeSuspend's own result; the others discard it and return
            // Unit.
            case 3:
                return ((SessionCleanupTask) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(unit);
            default: {
                SessionCleanupTask task = (SessionCleanupTask) create((CoroutineScope) receiver, (Continuation) completion);
                unit = Unit.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override // SuspendLambda
    public final Continuation create(Object receiver, Continuation completion) {
        switch (this.caseIndex) {
            case 0:
                // Case 0 takes its payload, the error text to log, from the invoke argument; the
                // other cases ignore that argument and copy this instance's payload.
                SessionCleanupTask sessionCleanupTask = new SessionCleanupTask(2, completion);
                sessionCleanupTask.payload = receiver;
                return sessionCleanupTask;
            case 1:
                return new SessionCleanupTask((Context) this.payload, completion, 1);
            case 2:
                return new SessionCleanupTask((Context) this.payload, completion, 2);
            case 3:
                return new SessionCleanupTask(this.payload, completion, 3);
            default:
                return new SessionCleanupTask(this.payload, completion, 4);
        }
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0:
                ResultKt.throwOnFailure(result);
                Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) this.payload));
                return unit;
            case 1: {
                ResultKt.throwOnFailure(result);
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie string is read before removeAllCookies below, because after the wipe
                // there would be nothing left to match.
                String cookie = cookieManager.getCookie("https://accounts.sample-clinic.example");
                Iterable cookies;
                if (cookie != null) {
                    // Splits on ';' and trims each part, so "a=1; sid=xyz" becomes ["a=1",
                    // "sid=xyz"]; a null cookie string ends up as an empty list.
                    Iterable parts = StringsKt.split(cookie, new char[]{';'}, false, 0);
                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    cookies = trimmed;
                    for (String part : (Iterable<String>) parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                } else {
                    cookies = null;
                }
                if (cookies == null) {
                    cookies = EmptyList.INSTANCE;
                }
                // The matched pairs go to the LoginCallback given to removeAllCookies, so they are
                // captured before every cookie is removed.
                List retained = new ArrayList();
                Map expiries = LogoutManager.deviceExpiries;
                // For each configured name, the first cookie beginning with that name followed by
                // '=' is paired with the name's expiry. With deviceExpiries {sid=30}, the example
                // above yields ("sid=xyz", 30). Names with no matching cookie add nothing.
                for (Map.Entry entry : (Set<Map.Entry>) expiries.entrySet()) {
                    String name = (String) entry.getKey();
                    int expiry = ((Number) entry.getValue()).intValue();
                    Iterator it = cookies.iterator();
                    Object next;
                    // first cookie that starts with "name="
                    do {
                        if (!it.hasNext()) {
                            next = null;
                            break;
                        }
                        next = it.next();
                    } while (!StringsKt.startsWith((String) next, name + '=', false));
                    String match = (String) next;
                    Pair pair = match != null ? new Pair(match, new Integer(expiry)) : null;
                    if (pair != null) {
                        retained.add(pair);
                    }
                }
                cookieManager.removeAllCookies(new LoginCallback(retained, 0, cookieManager));
                // Web storage deletion and cancelling every shown notification follow the cookie
                // step unconditionally; the payload must be a Context.
                WebStorage.getInstance().deleteAllData();
                Context context = (Context) this.payload;
                NotificationManagerCompat.from(context).cancelAll();
                return unit;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                // The payload (the update screen) serves as the Context whose update cache is
                // cleared.
                UpdateManager.clearUpdateCache((Context) this.payload);
                return unit;
            }
            /* Library bodies (Coil's internal disk-cache cleanup and request disposal): no app path
               starts them and Coil's public API can't express them.
            case 3: {
                b0.e_2.throwOnFailure(result);
                n3.d_2 diskLruCache = (n3.d_2) this.payload;
                // All work runs while holding the payload's monitor, and only when Q is true and R
                // is false; otherwise the case does nothing.
                synchronized (diskLruCache) {
                    if (diskLruCache.Q && !diskLruCache.R) {
                        try {
                            // An IOException from H is not rethrown; it only sets S, and the J
                            // step is still attempted.
                            diskLruCache.H();
                        } catch (IOException e) {
                            diskLruCache.S = true;
                        }
                        try {
                            // J runs only once N reaches 2000; an IOException from it sets T and
                            // replaces O instead of propagating.
                            if (diskLruCache.N >= 2000) {
                                diskLruCache.J();
                            }
                        } catch (IOException e) {
                            diskLruCache.T = true;
                            diskLruCache.O = a.a_2.d(new ja.f_2());
                        }
                    }
                }
                return unit;
            }
            default: {
                b0.e_2.throwOnFailure(result);
                v3.t_2 observerHost = (v3.t_2) this.payload;
                // When the host has no tracker nothing is detached, but H is still cleared below.
                v3.s_2 dataTracker = observerHost.H;
                if (dataTracker != null) {
                    androidx.lifecycle.p_2 lifecycle = dataTracker.I;
                    m9.y_2.d(dataTracker.J);
                    // The tracker's own observer H is removed before the tracker itself, and only
                    // if it is present.
                    x3.a_2 observer = dataTracker.H;
                    if (observer != null) {
                        lifecycle.removeObserver(observer);
                    }
                    lifecycle.removeObserver(dataTracker);
                }
                observerHost.H = null;
                return unit;
            }
            */
            default:
                ResultKt.throwOnFailure(result);
                return unit;
        }
    }
}
