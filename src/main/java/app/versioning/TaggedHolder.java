/*
 * Wraps one object behind many unrelated interfaces, each method casting value to the type it
 * needs and mostly forwarding to it. Which methods are valid depends on what the constructor
 * stored: a call whose cast does not match value's actual type throws ClassCastException. kind
 * selects the branch in c, u, r and w and is fixed by the object constructors (5, 15, 21). Beyond
 * forwarding, methods build lifecycle view-model keys, read and parse a cached settings JSON file,
 * send a session report through a transport, and apply window insets to a coordinator layout.
 */
package app.versioning;

import transition.q_2;

import android.content.Context;
import android.media.Image;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.f1_2;
import androidx.lifecycle.h1_2;
import androidx.lifecycle.j1_2;
import androidx.lifecycle.p_2;

import b0.t0_2;

import c2.b0_2;
import c2.f_2;

import actions.d0_2;

import c9.h_2;
import c9.i;

import d0.d_2;
import d0.j0_2;
import d0.k0_2;
import d0.n_2;
import d0.s0_2;
import d0.w0_2;
import d0.z;

import app.geometry.e_2;

import e3.l_2;

import e4.r_2;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import q4.g_2;

import s1.m0_2;
import s1.o1_2;
import s1.o_2;
import s1.q1_2;

import w0.j;

// Holds one wrapped object; kind selects which role the holder plays.
public class TaggedHolder implements w0_2, g0.c_2, k0_2, n_2, o_2, l_2, f_2, g4.b_2, j, g0.a_2 {
    public int kind;
    public static volatile TaggedHolder instance;
    /**
     * Set once by a constructor; its runtime type, not its declared Object type, decides which
     * methods can be called.
     */
    public final Object value;

    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public TaggedHolder(int kind) {
        this.kind = kind;
        // Kind 3 keeps insertion order, so LibraryVersions lists entries in registration order;
        // every kind but 3 and 13 gets a plain HashSet.
        value = switch (kind) {
            case 3 -> new LinkedHashSet<>();
            case 13 -> {
                Object object = new Object();
                yield new d_2(object);
            }
            default -> new HashSet<>();
        };
    }

    public TaggedHolder(final h.h_2 owner) {
        this(owner.e(), owner.c(), owner.d());
    }

    public TaggedHolder(b9.l_2 block) {
        kind = 15;
        this.value = (i) block;
    }

    /**
     * The file sits in the directory held by fileStore.H; readCachedSettings reads it back.
     */
    public TaggedHolder(d7.d_2 fileStore) {
        kind = 21;
        this.value = new File((File) fileStore.H, "com.crashlytics.settings.json");
    }

    /**
     * Falls back to p2.a_2.G as the creation extras.
     */
    public TaggedHolder(final j1_2 store, final h1_2 factory) {
        this(store, factory, p2.a_2.G);
    }

    public TaggedHolder(final j1_2 store, final h1_2 factory, final p_2 defaultCreationExtras) {
        kind = 5;
        // Each argument goes through h_2.e with its parameter name before the provider is built
        // and stored.
        h_2.e(store, "store");
        h_2.e(factory, "factory");
        h_2.e(defaultCreationExtras, "defaultCreationExtras");
        final a1.c_2 provider = new a1.c_2(store, factory, defaultCreationExtras);
        this.value = provider;
    }

    private final void ignoreError(Throwable th) {
    }

    @Override
    public t0_2 A() {
        b0.d_2 self = (b0.d_2) this.value;
        // Returns null only; a non-null result from the reader reaches e_2.f with false and then
        // throw null, which raises NullPointerException.
        if (self.A() != null) {
            e_2.f("Pending request should not be null", false);
            throw null;
        }
        return null;
    }

    /**
     * Builds a key from the class's qualified name and asks the stored provider (value must be an
     * a1.c_2) for that key.
     */
    public f1_2 getViewModel(final Class cls) {
        c9.e_2 classReference = c9.p_2.a(cls);
        a1.c_2 self = (a1.c_2) value;
        HashMap<String, String> classCanonicalNames = c9.e_2.c;
        Class<?> javaClass = classReference.a_3;
        String qualifiedName = null;
        // Anonymous and local classes leave qualifiedName null, which ends in the exception below.
        if (!javaClass.isAnonymousClass() && !javaClass.isLocalClass()) {
            if (javaClass.isArray()) {
                Class<?> componentType = javaClass.getComponentType();
                // A primitive component whose name is in the map gives that name plus "Array"; any
                // other array falls back to "kotlin.Array".
                if (componentType.isPrimitive()) {
                    String primitiveName = classCanonicalNames.get(componentType.getName());
                    if (primitiveName != null) {
                        qualifiedName = primitiveName + "Array";
                    }
                }
                if (qualifiedName == null) {
                    qualifiedName = "kotlin.Array";
                }
            } else {
                // The map is tried first; a class not found there uses its Java canonical name.
                qualifiedName = classCanonicalNames.get(javaClass.getName());
                if (qualifiedName == null) {
                    qualifiedName = javaClass.getCanonicalName();
                }
            }
        }
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // For example, a class not in the map named com.example.MainViewModel yields
        // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.example.MainViewModel", so each
        // class gets one shared default slot.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName;
        return self.v(classReference, key);
    }

    /**
     * value must be an Image.Plane for this accessor and the two that follow.
     */
    public ByteBuffer getBuffer() {
        Image.Plane plans = (Image.Plane) value;
        return plans.getBuffer();
    }

    public int getPixelStride() {
        Image.Plane plans = (Image.Plane) value;
        return plans.getPixelStride();
    }

    public int getRowStride() {
        Image.Plane plans = (Image.Plane) value;
        return plans.getRowStride();
    }

    /**
     * The transport factory is fetched from the provider on every call; the event goes out with
     * json encoding, a q_2 transformer bound to this holder and DEFAULT priority, with q_2(20)
     * passed as the send callback.
     */
    public void reportSession(final d0_2 report) {
        r7.b_2 factoryProvider = (r7.b_2) value;
        final Object obj = factoryProvider.get();
        final b4.f_2 transportFactory = (b4.f_2) obj;
        final b4.c_2 encoding = new b4.c_2("json");
        final q_2 transformer = new q_2(this);
        final r_2 transportFactoryImpl = (r_2) transportFactory;
        transportFactoryImpl.a("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
                .n(new b4.a_2(report, b4.d_2.DEFAULT, null), new q_2(20));
    }

    public f7.d_2 parseSettings(final JSONObject jSONObject) throws JSONException {
        f7.f_2 transform;
        // A missing settings_version key makes getInt throw JSONException out of this method.
        final int settingsVersion = jSONObject.getInt("settings_version");
        // Only version 3 gets the g_2 transform; any other value, e.g. 2, is logged and parsed
        // with p7.e_2 instead.
        if (settingsVersion != 3) {
            final String str = "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.";
            Log.e("FirebaseCrashlytics", str, null);
            transform = new p7.e_2();
        } else {
            transform = new g_2();
        }
        // value must be a g_2 here; it is handed to whichever transform was chosen.
        return transform.f((g_2) value, jSONObject);
    }

    public JSONObject readCachedSettings() {
        Log.isLoggable("FirebaseCrashlytics", 3);
        FileInputStream stream = null;
        try {
            File file = (File) value;
            // A missing cache file returns null before any stream is opened, so the finally block
            // runs with stream still null.
            if (!file.exists()) {
                Log.isLoggable("FirebaseCrashlytics", 2);
                return null;
            }
            stream = new FileInputStream(file);
            final String str = x6.g_2.i(stream);
            final JSONObject jSONObject = new JSONObject(str);
            return jSONObject;
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            x6.g_2.b(stream, "Error while closing settings cache file.");
        }
    }

    @Override
    public int a() {
        final b0.d_2 reader = (b0.d_2) value;
        return reader.a();
    }

    @Override
    public n6.a_2 apply(final Object obj) {
        final q.a_2 function = (q.a_2) value;
        final Object result = function.apply_2(obj);
        return g0.f_2.c(result);
    }

    @Override
    public void c(Object obj) {
        // Kinds 7 and 8 ignore the result, kind 9 runs its stored task without looking at obj, and
        // any other kind passes obj to the completer.
        switch (kind) {
            case 7:
                return;
            case 8:
                return;
            case 9:
                ((l0.h_2) value).run();
                return;
            default: {
                w0.i completer = (w0.i) value;
                try {
                    completer.a(obj);
                } catch (Throwable e) {
                    // If delivering the value throws, the completer is failed with that error
                    // instead.
                    completer.b(e);
                }
                return;
            }
        }
    }

    @Override
    public void close() {
        final b0.d_2 reader = (b0.d_2) value;
        reader.close();
    }

    @Override
    public Object get() {
        // value must be a g4.c_2 whose F field holds a Context; each call builds a new a1.c_2 with
        // fresh clock objects.
        Context context = (Context) ((g4.c_2) value).F;
        final t4.f_2 wallClock = new t4.f_2();
        final g_2 uptimeClock = new g_2();
        return new a1.c_2(context, wallClock, uptimeClock, 9);
    }

    @Override
    public p9.b_2 getData() {
        b0_2 dataStore = (b0_2) value;
        return dataStore.H;
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        final WebViewProviderFactoryBoundaryInterface factory = (WebViewProviderFactoryBoundaryInterface) value;
        var statics = factory.getStatics();
        // The raw statics object is converted into the StaticsBoundaryInterface type through
        // la.a_2.h.
        return (StaticsBoundaryInterface) la.a_2.h(StaticsBoundaryInterface.class, statics);
    }

    @Override
    public Surface getSurface() {
        final b0.d_2 reader = (b0.d_2) value;
        return reader.getSurface();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        final WebViewProviderFactoryBoundaryInterface factory = (WebViewProviderFactoryBoundaryInterface) value;
        var converter = factory.getWebkitToCompatConverter();
        return (WebkitToCompatConverterBoundaryInterface) la.a_2.h(WebkitToCompatConverterBoundaryInterface.class, converter);
    }

    @Override
    public int h() {
        final b0.d_2 reader = (b0.d_2) value;
        return reader.h();
    }

    @Override
    public Object m(final b9.p_2 collector, final u8.c_2 continuation) {
        b0_2 self = (b0_2) value;
        // The collector is wrapped in f2.c_2 before delegating, so the data store never sees it
        // directly.
        final Object result = self.m(new f2.c_2(collector, null, 0), continuation);
        return result;
    }

    @Override
    public String[] n() {
        final WebViewProviderFactoryBoundaryInterface factory = (WebViewProviderFactoryBoundaryInterface) value;
        return factory.getSupportedFeatures();
    }

    @Override
    public t0_2 o() {
        b0.d_2 self = (b0.d_2) this.value;
        if (self.o() != null) {
            e_2.f("Pending request should not be null", false);
            throw null;
        }
        return null;
    }

    @Override
    public int q() {
        final b0.d_2 reader = (b0.d_2) value;
        return reader.q();
    }

    @Override
    public z r() {
        // Only kind 2 stores its own z; every other kind returns the shared s0_2.H.
        z policy = switch (kind) {
            case 2 -> (z) value;
            default -> s0_2.H;
        };
        return policy;
    }

    @Override
    public q1_2 s(final View view, final q1_2 insets) {
        o1_2 insetsImpl = insets.a;
        CoordinatorLayout self = (CoordinatorLayout) value;
        // Equal insets skip all work: no flag update and no layout request.
        final boolean areEqual = Objects.equals(self.S, insets);
        if (!areEqual) {
            self.S = insets;
            // T is true when insets.d() is positive; the view then draws even without a
            // background.
            self.T = insets.d() > 0;
            self.setWillNotDraw(!self.T && self.getBackground() == null);
            boolean consumed = insetsImpl.m();
            if (!consumed) {
                // Children are scanned only while insetsImpl.m() is false; the loop changes
                // nothing itself and stops at the first child that fits system windows, has a
                // non-null a in its layout params, and finds insetsImpl.m() true.
                for (int index = 0, childCount = self.getChildCount(); index < childCount; index = index + 1) {
                    final View child = self.getChildAt(index);
                    WeakHashMap tagMap = m0_2.a;
                    if (child.getFitsSystemWindows()
                            && ((d1.d_2) child.getLayoutParams()).a != null
                            && insetsImpl.m()) {
                        break;
                    }
                }
            }
            self.requestLayout();
        }
        // The insets object is always returned unchanged.
        return insets;
    }

    @Override
    public void u(Throwable th) {
        try {
            // Kinds 7 and 8 close their resource whatever th is, kind 9 does nothing, and any
            // other kind fails its completer with th.
            switch (kind) {
                case 7:
                    ((t0_2) value).close();
                    return;
                case 8:
                    ((b0.m0_2) value).close();
                    return;
                case 9:
                    break;
                default:
                    ((w0.i) value).b(th);
                    break;
            }
        } catch (Throwable thrown) {
            // Anything thrown while closing leaves unchecked, even checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void v() {
        final b0.d_2 reader = (b0.d_2) value;
        reader.v();
    }

    @Override
    public Object w(final w0.i completer) {
        // Kind 23 attaches the completer to a future chain, any other kind to a list future.
        switch (kind) {
            case 23: {
                final g0.d_2 chain = (g0.d_2) value;
                // e_2.f is given whether the completer slot is still empty, so a second call for
                // the same future is flagged before the field is overwritten.
                e_2.f("The result can only set once!", chain.G == null);
                chain.G = completer;
                return "FutureChain[" + chain + "]";
            }
            default: {
                final g0.j listFuture = (g0.j) value;
                e_2.f("The result can only set once!", listFuture.K == null);
                listFuture.K = completer;
                // The label is built from this holder, not from the list future.
                return "ListFuture[" + this + "]";
            }
        }
    }

    @Override
    public void y(final j0_2 listener, final Executor executor) {
        final b0.d_2 reader = (b0.d_2) value;
        // The listener is wrapped together with this holder before registration, so the reader
        // calls back through a0.f_2.
        a0.f_2 wrapped = new a0.f_2(this, 5, listener);
        reader.y(wrapped, executor);
    }

    @Override
    public int z() {
        final b0.d_2 reader = (b0.d_2) value;
        return reader.z();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable leaves unchanged; the RuntimeException return type
        // only lets callers write throw, and the method never returns.
        throw (T) thrown;
    }
}
