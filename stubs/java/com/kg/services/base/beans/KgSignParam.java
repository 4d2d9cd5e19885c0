/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.base.beans;

import com.kg.services.base.beans.enums.ServerType;
import com.kg.services.base.beans.enums.SignMethod;
import com.kg.services.sign.ISignManager;

/** What a seal is looked up by: a key file (KEY) or a key on the signature server (SERVER). */
public class KgSignParam {
	private String keyUrl;
	private String keySn;
	private String signPwd;
	private String signVal;
	private int signIndex;
	private SignMethod signMethod;
	private ISignManager.SealType getSignType;
	private ServerType serverType;
	private String documentId;
	private String documentName;

	public KgSignParam setByKey(String keyUrl) {
		this.getSignType = ISignManager.SealType.KEY;
		this.keyUrl = keyUrl;
		return this;
	}

	public KgSignParam setByServer(String url, ServerType serverType, String keySn, String documentId, String documentName) {
		this.getSignType = ISignManager.SealType.SERVER;
		this.keyUrl = url;
		this.serverType = serverType;
		this.keySn = keySn;
		this.documentId = documentId;
		this.documentName = documentName;
		return this;
	}

	private KgSignParam byIndex(String signPwd, int signIndex) {
		this.signPwd = signPwd;
		this.signIndex = signIndex;
		this.signMethod = SignMethod.GETSIGN_BY_INDEX;
		return this;
	}

	private KgSignParam byName(String signPwd, String signVal) {
		this.signPwd = signPwd;
		this.signVal = signVal;
		this.signMethod = SignMethod.GETSIGN_BY_NAME;
		return this;
	}

	public KgSignParam setWithIndexByKey(String keyUrl, String signPwd, int signIndex) {
		return setByKey(keyUrl).byIndex(signPwd, signIndex);
	}

	public KgSignParam setWithNameByKey(String keyUrl, String signPwd, String signVal) {
		return setByKey(keyUrl).byName(signPwd, signVal);
	}

	public KgSignParam setWithIndexByServer(String url, ServerType serverType, String keySn, String signPwd, int signIndex,
			String documentId, String documentName) {
		return setByServer(url, serverType, keySn, documentId, documentName).byIndex(signPwd, signIndex);
	}

	public KgSignParam setWithNameByServer(String url, ServerType serverType, String keySn, String signPwd, String signVal,
			String documentId, String documentName) {
		return setByServer(url, serverType, keySn, documentId, documentName).byName(signPwd, signVal);
	}

	public String getKeyUrl() {
		return keyUrl;
	}

	public void setKeyUrl(String keyUrl) {
		this.keyUrl = keyUrl;
	}

	public String getKeySn() {
		return keySn;
	}

	public void setKeySn(String keySn) {
		this.keySn = keySn;
	}

	public String getSignPwd() {
		return signPwd;
	}

	public void setSignPwd(String signPwd) {
		this.signPwd = signPwd;
	}

	public String getSignVal() {
		return signVal;
	}

	public void setSignVal(String signVal) {
		this.signVal = signVal;
	}

	public int getSignIndex() {
		return signIndex;
	}

	public void setSignIndex(int signIndex) {
		this.signIndex = signIndex;
	}

	public SignMethod getSignMethod() {
		return signMethod;
	}

	public void setSignMethod(SignMethod signMethod) {
		this.signMethod = signMethod;
	}

	public ISignManager.SealType getGetSignType() {
		return getSignType;
	}

	public void setGetSignType(ISignManager.SealType getSignType) {
		this.getSignType = getSignType;
	}

	public ServerType getServerType() {
		return serverType;
	}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
}
