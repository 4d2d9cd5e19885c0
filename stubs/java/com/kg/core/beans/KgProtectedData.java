/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core.beans;

/** A protected field: the client sends [{"fieldName":"title","fieldValue":"..."}]. */
public class KgProtectedData {
	private String fieldName;
	private String fieldValue;

	public KgProtectedData() {
	}

	public KgProtectedData(String fieldName, String fieldValue) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
