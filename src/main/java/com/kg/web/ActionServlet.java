/*
 * Dispatches /action/<Name> requests to the BaseAction of class com.kg.web.action.<Name>Action.
 * Each action is created and initialised on first use and cached for later requests. GET and POST
 * take the same path, and a missing path or an action that cannot be loaded gives 404.
 */
package com.kg.web;

import com.kg.web.action.BaseAction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：执行action的servlet，/action/RunSignature 对应 com.kg.web.action.RunSignatureAction
 * </pre>
 */
public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final Map<String, BaseAction> actions = new HashMap<String, BaseAction>();

	@Override
	public void init() throws ServletException {
		// Sets KG_WEB_INF to the deployed WEB-INF only when it is unset, so a value given
		// beforehand takes precedence.
		if (System.getProperty("KG_WEB_INF") == null) {
			System.setProperty("KG_WEB_INF", getServletContext().getRealPath("/WEB-INF"));
		}
	}

	private synchronized BaseAction getAction(String name) {
		BaseAction action = actions.get(name);
		if (action == null) {
			action = BaseAction.getNewInstance("com.kg.web.action." + name + "Action");
			if (action != null) {
				action.init(getServletContext());
				actions.put(name, action);
			}
		}
		return action;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String path = req.getPathInfo();
		// Drops the leading slash of the path info, so /RunSignature looks up RunSignature.
		BaseAction action = path == null ? null : getAction(path.substring(1));
		if (action == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			// Passes the RequestContext bound to this thread by begin; doGet itself binds none.
			// IOException passes through unchanged, and every other failure is wrapped in
			// ServletException.
			action.exec(RequestContext.get());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
}
