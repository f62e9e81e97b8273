/*
 * Tests whether the bit of value 8 is set in flags.
 */
package com.mivorio.dev518376.app530813;

public final class FlagUtils {

	public static boolean hasFlag(int flags) {
		return (flags & 8) != 0;
	}

}
