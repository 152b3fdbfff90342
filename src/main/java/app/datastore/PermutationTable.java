/*
 * Builds a fixed int table sized by p_2.i(8), mapping index 6 to 3 and index 7 to 8.
 */
package app.datastore;

import u.p_2;

public abstract class PermutationTable {
	// Maps each of the eight ordinals to its case number.
	public static final int[] order;

	static {
		int[] iArr = new int[p_2.i(8).length];
		iArr[0] = 1;
		iArr[1] = 2;
		iArr[6] = 3;
		iArr[2] = 4;
		iArr[3] = 5;
		iArr[4] = 6;
		iArr[5] = 7;
		iArr[7] = 8;
		order = iArr;
	}
}
