/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core.beans;

/** What a stored seal shows. */
public class KgSealInfo {
	private String signatureId;
	private String documentId;
	private String elemId;
	private String keySn;
	private String signName;
	private String appName;
	private String signTime;
	private String left;
	private String top;
	private String enableMove;

	public String getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getElemId() {
		return elemId;
	}

	public void setElemId(String elemId) {
		this.elemId = elemId;
	}

	public String getKeySn() {
		return keySn;
	}

	public void setKeySn(String keySn) {
		this.keySn = keySn;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getEnableMove() {
		return enableMove;
	}

	public void setEnableMove(String enableMove) {
		this.enableMove = enableMove;
	}
}
