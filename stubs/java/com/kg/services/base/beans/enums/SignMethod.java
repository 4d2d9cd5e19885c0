/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans.enums;

public enum SignMethod {
	GETSIGN_BY_INDEX, GETSIGN_BY_NAME
}
