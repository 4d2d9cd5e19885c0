/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

public class ResolveIntUtil {
	/** The image type: an odd one means the check failed. */
	public static int compile(int kind, boolean error) {
		return kind * 2 + (error ? 1 : 0);
	}
}
