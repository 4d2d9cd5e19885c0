/*
 * Holds one stored signature of a document as three strings: the document id, the signature id and
 * the signature data, which the database store writes and reads back column by column.
 */
package com.kg.service;

/**
 * <pre>
 * 描述：文档的一个签章数据
 * </pre>
 */
public class HtmlSignature {
	private String documentId;
	private String signatureId;
	/** 签章数据 */
	private String signature;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
