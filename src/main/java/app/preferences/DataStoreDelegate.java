package app.preferences;

import android.content.Context;

import app.mobile.ui.ScreenFunction;

import app.versioning.TaggedHolder;

import datastore.StoreImpl;
import datastore.SuspendTaskRunner;

import extensions.ViewExtensions;

import functions.Transform;

import reflect.PropertyRef;

import runtime.Intrinsics;

import search.SearchFilter;

import java.util.List;

public final class DataStoreDelegate {
    public final String name;
    public final TaggedHolder corruptionHandler;
    public final Transform produceMigrations;
    public final SearchFilter scope;
    public final Object lock;
    public volatile TaggedHolder cachedDataStore;

    public DataStoreDelegate(String name, TaggedHolder corruptionHandler, Transform produceMigrations, SearchFilter scope) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope = scope;
        this.lock = new Object();
    }

    public final TaggedHolder getValue(Object thisRef, PropertyRef property) {
        Context context = (Context) thisRef;
        Intrinsics.checkNotNullParameter(context, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        TaggedHolder cached = this.cachedDataStore;
        if (cached != null) {
            return cached;
        }
        TaggedHolder created;
        synchronized (this.lock) {
            if (this.cachedDataStore == null) {
                Context applicationContext = context.getApplicationContext();
                TaggedHolder handler = this.corruptionHandler;
                Transform transform = this.produceMigrations;
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                List list = (List) transform.invoke(applicationContext);
                SearchFilter searchFilter = this.scope;
                TaskLambda fileProducer = new TaskLambda(applicationContext, 0, this);
                Intrinsics.checkNotNullParameter(list, "migrations");
                ScreenFunction producer = new ScreenFunction(3, fileProducer);
                List initTasks = ViewExtensions.listOf(new SuspendTaskRunner(list, null, 0));
                StoreImpl store = new StoreImpl(producer, initTasks, handler, searchFilter);
                this.cachedDataStore = new TaggedHolder(19, store);
            }
            created = this.cachedDataStore;
            Intrinsics.checkNotNull(created);
        }
        return created;
    }
}
