/*
 * Deletes a stored signature after checking the signer's key password. The plugin loads the
 * signature, and its stored key serial and alias build the signing parameters. The seal manager
 * validates the password, and only then does the plugin remove the signature. Every failure gets
 * its own message; success returns the document and signature ids.
 */
package com.kg.web.action;

import com.kg.commons.factory.NoProxyKgFactory;
import com.kg.core.KgSignatureSpi;
import com.kg.service.HtmlSignature;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.sign.ISignManager;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.NoJsonPropertiesFilter;
import com.kg.web.RequestContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/** 删除签章 */
public class DelSignatureAction extends BaseAction {
	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "删除签章失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		// Starts as an error, so every branch except full success reports failure.
		jb.setError(true);
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		String documentId = ctx.getParameter("documentId");
		String signatureId = ctx.getParameter("signatureId");
		HtmlSignature hs = pss.getSignature(documentId, signatureId, request, response);
		if (hs != null) {
			KgSignatureSpi spi = KgSignatureSpi.create(hs.getSignature());
			ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
			// 验证签章密码是否正确
			KgSignParam sp = getSignParam(ctx, spi);
			sp.setSignPwd(ctx.getParameter("keyPassword"));
			sp.setSignVal(ctx.getParameter("signVal"));
			boolean isOk = signManager.validatePwd(sp);
			if (isOk) {
				isOk = pss.removeSignatureBySignatureId(documentId, signatureId, request, response);
				if (isOk) {
					jb.setError(false);
					Map<String, String> m = new HashMap<String, String>();
					m.put("documentId", hs.getDocumentId());
					m.put("signatureId", hs.getSignatureId());
					jb.setProperties(m);
				} else {
					jb.setErrorMsg("删除签章数据出现异常！");
				}
			} else {
				jb.setErrorMsg("密码错误！");
			}
		} else {
			jb.setErrorMsg("签章数据[" + ctx.getParameter("signatureId") + "]不存在！");
		}
		setResult(ctx, jb);
		JsonConfig jc = new JsonConfig();
		jc.setJsonPropertyFilter(new NoJsonPropertiesFilter());
		return JSONObject.fromObject(jb, jc);
	}
}
