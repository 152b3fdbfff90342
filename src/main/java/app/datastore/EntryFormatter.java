/*
 * Turns one preferences map entry into an indented "name = value" line, reading the key's name
 * field; MutablePreferences.toString applies it to each entry.
 */
package app.datastore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

public final class EntryFormatter extends Lambda implements Function1 {
	public static final EntryFormatter INSTANCE = new EntryFormatter(1);

	@Override
	public final Object invoke(Object value) {
		Map.Entry entry = (Map.Entry)value;
		Intrinsics.checkNotNullParameter(entry, "entry");
		return "  " + ((PreferencesKey) entry.getKey()).name + " = " + entry.getValue();
	}

	public EntryFormatter(int arity) {
		super(arity);
	}
}
