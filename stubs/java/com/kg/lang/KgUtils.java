/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.lang;

public class KgUtils {
	/** The number, or the default when the text is not one. */
	public static int valueOf(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
