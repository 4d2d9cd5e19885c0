/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.sign.impl;

/** A seal of a key; signData (the PNG) is kept out of the JSON by its name. */
public class SignInfo {
	private String keySn;
	private String signName;
	private int signIndex;
	private byte[] signData;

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

	public int getSignIndex() {
		return signIndex;
	}

	public void setSignIndex(int signIndex) {
		this.signIndex = signIndex;
	}

	public byte[] getSignData() {
		return signData;
	}

	public void setSignData(byte[] signData) {
		this.signData = signData;
	}
}
