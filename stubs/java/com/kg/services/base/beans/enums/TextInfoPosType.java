/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans.enums;

public enum TextInfoPosType {
	TOP, BOTTOM;

	public static TextInfoPosType valueByPos(int pos) {
		if (pos < 0 || pos >= values().length) {
			throw new IllegalArgumentException("pos: " + pos);
		}
		return values()[pos];
	}
}
