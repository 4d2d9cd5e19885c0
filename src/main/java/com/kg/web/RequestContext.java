/*
 * Binds the current request, response and servlet context to the calling thread. begin creates and
 * stores a context, and get returns the one last begun on that thread, or null if none. The other
 * methods read parameters and request data from the stored request, and print writes a UTF-8 JSON
 * reply.
 */
package com.kg.web;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：请求上下文，按线程保存当前请求的对象
 * </pre>
 */
public class RequestContext {

	private final static ThreadLocal<RequestContext> contexts = new ThreadLocal<RequestContext>();

	private ServletContext context;
	private HttpServletRequest request;
	private HttpServletResponse response;

	public static RequestContext begin(ServletContext context, HttpServletRequest request,
			HttpServletResponse response) throws UnsupportedEncodingException {
		// Set before any parameter is read, because the container decodes the body with the
		// encoding in force at the first read.
		request.setCharacterEncoding("UTF-8");
		RequestContext rc = new RequestContext();
		rc.context = context;
		rc.request = request;
		rc.response = response;
		contexts.set(rc);
		return rc;
	}

	public static RequestContext get() {
		return contexts.get();
	}

	public HttpServletRequest request() {
		return request;
	}

	public HttpServletResponse response() {
		return response;
	}

	public String uri() {
		return request.getRequestURI();
	}

	public String ip() {
		return request.getRemoteAddr();
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/** 参数不存在或者不是数字时返回默认值 */
	public int getParameter(String name, int def) {
		try {
			// A missing parameter passes null to parseInt, which throws NumberFormatException and
			// so also yields def; "12" gives 12, "abc" gives def.
			return Integer.parseInt(request.getParameter(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 参数不存在时返回第一个默认值 */
	public String getParameter(String name, String... def) {
		String value = request.getParameter(name);
		// Only null falls back; an empty value is returned as is, and with no defaults a missing
		// parameter gives null.
		return value == null && def.length > 0 ? def[0] : value;
	}

	public void print(String text) throws IOException {
		// Charset and content type must be set before getWriter, otherwise the writer keeps the
		// container's default encoding.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().print(text);
	}
}
