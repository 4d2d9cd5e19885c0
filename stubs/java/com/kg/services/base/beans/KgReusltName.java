/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans;

public class KgReusltName {
	/** The names of the protected fields that were modified. */
	public static final String RESULT_VALID_DATA_ERRORMSG = "validDataErrorMsg";
}
