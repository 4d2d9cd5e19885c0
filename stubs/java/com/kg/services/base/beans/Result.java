/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans;

import java.util.HashMap;
import java.util.Map;

public class Result {
	private boolean error;
	private String errMsg;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}
