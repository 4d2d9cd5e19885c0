/*
 * Holds string keys that several classes share by name, such as the signature id, key serial,
 * document id and style offsets, so every user spells them the same way.
 */
package com.kg.utils;

/**
 * <p>
 * 描述：实例开发中使用到的key信息
 * </p>
 */

public class KgWebConstants {
	public static final String KG_SIGN_PWD = "keyPassword";
	public static final String KG_APPNAME = "appName";
	public static final String KG_ELEMID = "elemId";
	public static final String KG_SIGNTEXT = "signText";
	public static final String KG_BACKGETPWD = "backGetPwd";
	/**
	 * Only the literal values act as keys. The field names can change freely, but changing a value
	 * breaks matching with anything else that uses that string.
	 */
	public static final String KG_RESULT = "kg_result";
	
	public static final String KG_SIGNVAL = "signVal";
	public static final String KG_KEYSN = "keySN";
	public static final String KG_SIGNMETHOD = "signMethod";
	public static final String KG_PROTECTEDDATA = "protectedData";
	public static final String KG_SIGNATUREID = "signatureId";
	public static final String KG_XMLVALUE = "xmlValue";
	public static final String KG_ENABLEMOVE= "enableMove";
	public static final String KG_SIGNATUREORDER = "signatureOrder";
	/**
	 * These three values are upper case, unlike the camel-case keys, and string comparison is
	 * case-sensitive.
	 */
	public static final String KG_EXTPARAM = "EXTPARAM";
	public static final String KG_EXTPARAM1 = "EXTPARAM1";
	public static final String KG_EXTPARAM2 = "EXTPARAM2";
	public static final String KG_AUTOCERT = "autoCert";
	public static final String KG_STYLELEFT = "styleLeft";
	public static final String KG_STYLETOP = "styleTop";
	public static final String DOCUMENTID = "documentId";
	public static final String DOCUMENTNAME = "documentName";
	public static final String KG_PROP = "prop";
	public static final String KG_REMOVEPROP = "removeprop";
	
	public static final String WEB_URI = "web_uri";
}
