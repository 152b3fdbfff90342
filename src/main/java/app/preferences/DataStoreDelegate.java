/*
 * Lazily creates one store per delegate the first time it is read as a property of a Context, then
 * returns that same holder on every later read. Creation uses double-checked locking: a volatile
 * cache gives a lock-free fast path, and a private lock lets concurrent first reads build only one
 * store. The store is assembled from the application context, the migrations produced from it, the
 * corruption handler and the scope.
 */
package app.preferences;

import android.content.Context;

import app.mobile.ui.ScreenFunction;

import app.versioning.TaggedHolder;

import datastore.StoreImpl;
import datastore.SuspendTaskRunner;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class DataStoreDelegate {
    public final String name;
    public final TaggedHolder corruptionHandler;
    public final Function1 produceMigrations;
    public final CoroutineScope scope;
    public final Object lock;
    /**
     * Stays null until the first getValue; it is volatile so that a holder written under the lock
     * is seen by unlocked reads.
     */
    public volatile TaggedHolder cachedDataStore;

    public DataStoreDelegate(String name, TaggedHolder corruptionHandler, Function1 produceMigrations, CoroutineScope scope) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope = scope;
        this.lock = new Object();
    }

    public final TaggedHolder getValue(Object thisRef, KProperty property) {
        Context context = (Context) thisRef;
        Intrinsics.checkNotNullParameter(context, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        TaggedHolder cached = this.cachedDataStore;
        if (cached != null) {
            return cached;
        }
        TaggedHolder created;
        synchronized (this.lock) {
            // Re-checked under the lock because another thread may have created the store between
            // the fast-path read and taking the lock.
            if (this.cachedDataStore == null) {
                Context applicationContext = context.getApplicationContext();
                TaggedHolder handler = this.corruptionHandler;
                Function1 transform = this.produceMigrations;
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // Migrations are produced once, from the application context rather than from
                // thisRef.
                List list = (List) transform.invoke(applicationContext);
                CoroutineScope scope = this.scope;
                TaskLambda fileProducer = new TaskLambda(applicationContext, 0, this);
                Intrinsics.checkNotNullParameter(list, "migrations");
                ScreenFunction producer = new ScreenFunction(3, fileProducer);
                List initTasks = CollectionsKt.listOf(new SuspendTaskRunner(list, null, 0));
                StoreImpl store = new StoreImpl(producer, initTasks, handler, scope);
                this.cachedDataStore = new TaggedHolder(19, store);
            }
            created = this.cachedDataStore;
            Intrinsics.checkNotNull(created);
        }
        return created;
    }
}
