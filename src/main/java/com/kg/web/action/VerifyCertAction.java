/*
 * Checks the certificate of one stored seal with KgSignatureSpi.verifyCert against serverUrl. The
 * outcome's error flag and message are copied straight into the reply, and a missing seal is
 * reported as an error.
 */
package com.kg.web.action;

import com.kg.core.KgSignatureSpi;
import com.kg.service.HtmlSignature;
import com.kg.services.base.beans.Result;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class VerifyCertAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "验证证书失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		JsonBean jb = new JsonBean();
		HtmlSignature htmlSignature = pss.getSignature(ctx
				.getParameter("documentId"), ctx.getParameter("signatureId"),
				request, response);
		if (htmlSignature != null) {
			KgSignatureSpi spi = KgSignatureSpi.create(htmlSignature
					.getSignature());
			// Nothing is written back, so the stored signature stays unchanged.
			Result result = spi.verifyCert(serverUrl);
			jb.setError(result.isError());
			jb.setErrorMsg(result.getErrMsg());
		} else {
			jb.setError(true);
			jb.setErrorMsg("signatureId[" + ctx.getParameter("signatureId")
					+ "]数据不存在！");
		}
		setResult(ctx,jb);
		return JSONObject.fromObject(jb);
	}

}
