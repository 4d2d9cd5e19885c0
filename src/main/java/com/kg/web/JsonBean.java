/*
 * Carries an action's JSON reply: an error flag with its message and code, plus an arbitrary
 * properties object with the result data, which callers read back as the properties field.
 */
package com.kg.web;

/**
 * <pre>
 * 描述：action返回的JSON数据
 * </pre>
 */
public class JsonBean {
	private boolean error;
	private String errorMsg;
	private String errorCode;
	private Object properties;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Object getProperties() {
		return properties;
	}

	public void setProperties(Object properties) {
		this.properties = properties;
	}
}
