/*
 * Replaces &, <, >, the double quote and the single quote with HTML entities and copies every
 * other character unchanged; null input yields null.
 */
package com.kg.utils;

/**
 * <pre>
 * 描述：HTML转义
 * </pre>
 */
public class HtmlUtils {
	public static String htmlEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
