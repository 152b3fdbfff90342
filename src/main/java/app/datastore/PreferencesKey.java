/*
 * Names a preference: two keys are equal exactly when their names are equal, and they hash and
 * print as that name, which lets them serve as map keys.
 */
package app.datastore;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesKey {
	public final String name;

	public PreferencesKey(String name) {
		this.name = name;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof PreferencesKey)) {
			return false;
		}
		return Intrinsics.areEqual(this.name, ((PreferencesKey) obj).name);
	}

	@Override
	public final int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
