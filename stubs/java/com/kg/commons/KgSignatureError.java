/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

public class KgSignatureError extends KgCommonsError {
	public static final KgSignatureError SIGNATURE_ERROR = new KgSignatureError("2000", "签章[{0}]数据错误：{1}");
	public static final KgSignatureError SIGNATURE_FORMAT_ERROR = new KgSignatureError("2001", "签章数据格式错误！");

	protected KgSignatureError(String code, String msg) {
		super(code, msg);
	}
}
