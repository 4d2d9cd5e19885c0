/*
 * Changes a certificate's password. It builds the usual signing parameters from the request, swaps
 * in oldPwd and asks the seal-type manager to set newPwd; failures are reported by exec with the
 * message below.
 */
package com.kg.web.action;

import com.kg.commons.factory.NoProxyKgFactory;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.sign.ISignManager;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import net.sf.json.JSONObject;

/** 修改证书的密码 */
public class ChangePwdAction extends BaseAction {

	@Override
	public JSONObject run(RequestContext ctx) {
		JsonBean jb = new JsonBean();
		ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class,KgWebProperties.getSealType());
		
		KgSignParam sp = this.getSignParam(ctx);
		// Replaces the password getSignParam took from keyPassword or the plugin.
		sp.setSignPwd(ctx.getParameter("oldPwd"));//旧的密码
		signManager.changePwd(sp,ctx.getParameter("newPwd")); //新的密码
		
		jb.setError(false);
		setResult(ctx, jb);
		return JSONObject.fromObject(jb);
	}

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "修改密码失败！";
	}

}
