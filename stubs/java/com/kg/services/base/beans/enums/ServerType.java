/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans.enums;

public enum ServerType {
	HTTP, WEBSERVICE;

	/** By number or name; the first constant when null or unknown. */
	public static ServerType getType(String type) {
		for (ServerType t : values()) {
			if (t.name().equals(type) || String.valueOf(t.ordinal()).equals(type)) {
				return t;
			}
		}
		return HTTP;
	}
}
