/*
 * Implements several callback interfaces in one class, and kind chooses what each call does, so
 * instances differ only by that int. apply either encodes a session event or notification host
 * into bytes or, by default, reads transport contexts from a SQLite database. create builds
 * components from a ComponentLookup, and accept forces one of two activity classes to initialise.
 * The five static instances cover kinds 0 to 4, which take the default branch of every method.
 */
package transition;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.util.Base64;
import android.view.Surface;

import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.WifiActivity;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import components.ComponentFactory;
import components.QualifiedType;
import concurrency.ExecutorSource;
import container.ComponentLookup;
import contexts.ContextBuilder;
import datatransport.ContextFactory;
import functions.ValueConsumer;
import functions.ValueFunction;
import json.ReportJsonTransform;
import listeners.FailureListener;
import priority.Priorities;
import release.SurfaceReleaser;
import report.NotificationHost;
import sessions.SessionEvent;
import sessions.SessionEvents;
import store.StoreFunction;
import surface.RingAlphaListener;
import surface.WifiNetworkCallback;
import kotlin.text.Charsets;
import app.versioning.LibraryVersion;
import app.versioning.LibraryVersions;
import app.versioning.TaggedHolder;
import widget.WidgetCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Set;

/* Implements several callback interfaces; the behaviour is selected by kind. */
public final class SwitchingDispatcher implements ComponentFactory, ValueConsumer, ValueFunction, WifiNetworkCallback, FailureListener, WidgetCallback, StoreFunction {

    public static final SwitchingDispatcher KIND_ZERO = new SwitchingDispatcher(0);
    public static final SwitchingDispatcher KIND_ONE = new SwitchingDispatcher(1);
    public static final SwitchingDispatcher KIND_TWO = new SwitchingDispatcher(2);
    public static final SwitchingDispatcher KIND_THREE = new SwitchingDispatcher(3);
    public static final SwitchingDispatcher KIND_FOUR = new SwitchingDispatcher(4);
    /**
     * Case numbers are spread across the interfaces: 12 and 21 belong to apply, 23 to accept, and
     * 5, 14 to 19, 25 and 26 to create. Any other value takes the default branch of whichever
     * method is called.
     */
    public final int kind;

    public SwitchingDispatcher(int kind) {
        this.kind = kind;
    }

    public SwitchingDispatcher(TaggedHolder taggedHolder) {
        // Fixes kind 12, the session-event branch of apply; the holder argument is not stored.
        this.kind = 12;
    }

    @Override // functions.ValueConsumer
    public void accept(Object obj) {
        Boolean value = (Boolean) obj;
        switch (this.kind) {
            case 23:
                // Reading the field forces class initialization.
                int mainInit = MainActivity.$r8$clinit;
                return;
            default:
                value.booleanValue();
                // Reading the field forces class initialization.
                int wifiInit = WifiActivity.$r8$clinit;
                return;
        }
    }

    @Override // functions.ValueFunction
    public Object apply(Object obj) {
        switch (this.kind) {
            case 12: {
                SessionEvent sessionEvent = (SessionEvent) obj;
                String encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent);
                // Encodes the event to a string with the shared encoder, then converts it to bytes
                // with Charsets.UTF_8.
                byte[] bytes = encoded.getBytes(Charsets.UTF_8);
                return bytes;
            }
            case 21: {
                NotificationHost notificationHost = (NotificationHost) obj;
                // Same shape as case 12, but uses a different encoder and converts to bytes
                // explicitly as UTF-8.
                return ReportJsonTransform.ENCODER.encode(notificationHost).getBytes(Charset.forName("UTF-8"));
            }
            default: {
                // The join keeps only contexts that have at least one event, and distinct removes
                // the duplicate rows a context with many events would produce. The argument array
                // is empty because the query has no placeholders.
                Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        ContextBuilder builder = ContextFactory.builder();
                        builder.setBackendName(rawQuery.getString(1));
                        // Columns are read by position in select order: 1 is the backend name, 2
                        // the priority and 3 the extras. Column 0, the id, is never read.
                        builder.priority = Priorities.fromValue(rawQuery.getInt(2));
                        String string = rawQuery.getString(3);
                        // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A NULL
                        // column gives null extras, not an empty array.
                        builder.extras = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor even if reading a row or building a context throws.
                    rawQuery.close();
                }
            }
        }
    }

    @Override // surface.WifiNetworkCallback
    public void onSurfaceAvailable(RingAlphaListener ringAlphaListener) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        // Sizes the texture's buffers to the requested resolution and detaches it from the GL
        // context before wrapping it in a Surface.
        surfaceTexture.setDefaultBufferSize(ringAlphaListener.resolution.getWidth(), ringAlphaListener.resolution.getHeight());
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The releaser receives both the surface and its texture along with the executor taken
        // from ExecutorSource.
        ringAlphaListener.provideSurface(surface, ExecutorSource.executor(), new SurfaceReleaser(surface, 0, surfaceTexture));
    }

    @Override // components.ComponentFactory
    public Object create(ComponentLookup lookup) {
        switch (this.kind) {
            case 5: {
                // Gathers every registered LibraryVersion as a set for the LibraryVersions result.
                Set set = lookup.getAll(QualifiedType.of(LibraryVersion.class));
                // Lazily creates the shared holder.
                TaggedHolder holder = TaggedHolder.instance;
                if (holder == null) {
                    synchronized (TaggedHolder.class) {
                        // Reads the field again under the lock, so two threads racing past the
                        // first null check never both create a holder.
                        holder = TaggedHolder.instance;
                        if (holder == null) {
                            holder = new TaggedHolder(0);
                            TaggedHolder.instance = holder;
                        }
                    }
                }
                return new LibraryVersions(set, holder);
            }
            case 14:
                return FirebaseSessionsRegistrar.f(lookup);
            case 15:
                return FirebaseSessionsRegistrar.e(lookup);
            case 16:
                return FirebaseSessionsRegistrar.d(lookup);
            case 17:
                return FirebaseSessionsRegistrar.c(lookup);
            case 18:
                return FirebaseSessionsRegistrar.a(lookup);
            case 19:
                return FirebaseSessionsRegistrar.b(lookup);
            case 25:
                return TransportRegistrar.c(lookup);
            case 26:
                return TransportRegistrar.b(lookup);
            default:
                return TransportRegistrar.a(lookup);
        }
    }

    @Override // listeners.FailureListener
    public void onFailure(Exception exc) {
    }
}
