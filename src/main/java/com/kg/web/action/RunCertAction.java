/*
 * Adds a digital signature to a stored seal. It loads the seal and lets KgSignatureSpi sign it
 * with the certificate signer from pss and with serverUrl. It then writes the new signature string
 * back through pss.update.
 */
package com.kg.web.action;

import com.kg.core.KgSignatureSpi;
import com.kg.service.HtmlSignature;
import com.kg.services.cert.ICertSignature;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class RunCertAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "数字签名失败！";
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
			ICertSignature certSignature = pss.getCertSignature(request,
					response);
			spi.setCertSignature(certSignature);
			String signature = spi.runCert(serverUrl);
			// The object is changed in memory first. If update then fails, the error is reported
			// but nothing here restores the previous signature.
			htmlSignature.setSignature(signature);
			if (pss.update(htmlSignature, request, response)) {
				jb.setError(false);
				// The success text is placed in errorMsg, with the error flag false.
				jb.setErrorMsg("数字签名成功！");
			} else {
				jb.setError(true);
				jb.setErrorMsg("保存签章数据出现异常！");
			}
		} else {
			jb.setError(true);
			jb.setErrorMsg("signatureId[" + ctx.getParameter("signatureId")
					+ "]数据不存在！");
		}
		setResult(ctx, jb);
		return JSONObject.fromObject(jb);
	}
}
