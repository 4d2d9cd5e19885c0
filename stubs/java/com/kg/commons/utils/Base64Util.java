/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons.utils;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class Base64Util {
	/** Base64 of the bytes; def for null. */
	public static String encode(byte[] data, String charset, String def) throws UnsupportedEncodingException {
		return data == null ? def : new String(Base64.getEncoder().encode(data), charset);
	}

	/** The text whose charset bytes the Base64 holds; null for null. */
	public static String decode(String s, String charset) throws UnsupportedEncodingException {
		return decodeString(s, charset, null);
	}

	public static String decodeString(String s, String charset, String def) throws UnsupportedEncodingException {
		return s == null ? def : new String(Base64.getDecoder().decode(s), charset);
	}
}
