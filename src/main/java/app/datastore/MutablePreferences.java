/*
 * Keeps preference values in an insertion-ordered map keyed by PreferencesKey, with a frozen flag
 * that, once set, makes put throw IllegalStateException. Reads are never blocked by the flag.
 * Equality, hashing and text all follow the map alone, so two instances with equal entries match
 * whatever their frozen state.
 */
package app.datastore;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MutablePreferences {
	public final LinkedHashMap map;
	public final AtomicBoolean frozen;

	public MutablePreferences(LinkedHashMap map, boolean frozen) {
		this.map = map;
		this.frozen = new AtomicBoolean(frozen);
	}

	public MutablePreferences(boolean frozen) {
		this(new LinkedHashMap(), frozen);
	}

	public final Object get(PreferencesKey key) {
		Intrinsics.checkNotNullParameter(key, "key");
		return map.get(key);
	}

	public final void put(PreferencesKey key, Object value) {
		Intrinsics.checkNotNullParameter(key, "key");
		AtomicBoolean atomicBoolean = frozen;
		if (atomicBoolean.get()) {
			throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
		}
		LinkedHashMap linkedHashMap = map;
		// A null value removes the key instead of storing null, so get then returns null for
		// absent and cleared keys alike.
		if (value == null) {
			if (atomicBoolean.get()) {
				throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
			}
			linkedHashMap.remove(key);
			return;
		}
		if (value instanceof Set) {
			// Sets are stored wrapped as unmodifiable, so the set held in the map cannot be
			// changed through the stored reference.
			Set set = Collections.unmodifiableSet(CollectionsKt.toSet((Iterable) value));
			Intrinsics.checkNotNullExpressionValue(set, "unmodifiableSet(value.toSet())");
			linkedHashMap.put(key, set);
		} else {
			linkedHashMap.put(key, value);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof MutablePreferences)) {
			return false;
		}
		return Intrinsics.areEqual(map, ((MutablePreferences) obj).map);
	}

	@Override
	public final int hashCode() {
		return map.hashCode();
	}

	@Override
	public final String toString() {
		return CollectionsKt.joinToString(map.entrySet(), ",\n", "{\n", "\n}", -1, "...", EntryFormatter.INSTANCE);
	}
}
