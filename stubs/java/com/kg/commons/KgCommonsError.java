/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

public class KgCommonsError {
	public static final KgCommonsError SYSTEM_ERROR = new KgCommonsError("1000", "系统错误！");
	public static final KgCommonsError SYSTEM_PICTURE_ERROR = new KgCommonsError("1001", "生成签章图片出错！");
	public static final KgCommonsError SYSTEM_PWD_ERROR = new KgCommonsError("1002", "密码错误！");
	public static final KgCommonsError KEY_NOT_FOUND = new KgCommonsError("1003", "密钥${keysn}不存在！");

	private final String code;
	private final String msg;

	protected KgCommonsError(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
