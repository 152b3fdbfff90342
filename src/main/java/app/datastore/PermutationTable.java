/*
 * Builds a fixed int table sized by the eight PreferencesProto.Value.ValueCase values, mapping index 6 to 3
 * and index 7 to 8.
 */
package app.datastore;

import androidx.datastore.preferences.PreferencesProto;

public abstract class PermutationTable {
	// Maps each of the eight ordinals to its case number.
	public static final int[] order;

	static {
		int[] table = new int[PreferencesProto.Value.ValueCase.values().length];
		table[0] = 1;
		table[1] = 2;
		table[6] = 3;
		table[2] = 4;
		table[3] = 5;
		table[4] = 6;
		table[5] = 7;
		table[7] = 8;
		order = table;
	}
}
