/*
 * Returns the X.509 details of one stored signature as string properties under the key
 * certificate. It returns an error when the signature is missing or carries no certificate.
 */
package com.kg.web.action;

import com.kg.core.KgSignatureSpi;
import com.kg.service.HtmlSignature;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/** 获取证书的信息 */
public class GetCertificateAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "获取证书信息失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();

		String documentId = ctx.getParameter("documentId");
		String signatureId = ctx.getParameter("signatureId");
		HtmlSignature htmlSignature = pss.getSignature(documentId, signatureId, request, response);
		if (htmlSignature != null) {
			KgSignatureSpi spi = KgSignatureSpi.create(htmlSignature.getSignature());
			X509Certificate certificate = spi.getCertificate();
			if (certificate != null) {
				Properties pro = new Properties();
				// The dates use the server's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pro.setProperty("version", String.valueOf(certificate.getVersion()));
				// Written in hexadecimal, so a serial of 255 becomes ff.
				pro.setProperty("serialNumber", certificate.getSerialNumber().toString(16));
				String subjectDN = certificate.getSubjectDN().getName();
				pro.setProperty("subjectDN", subjectDN);
				// Takes the text after the last '=' of the DN. For "CN=User, O=Dept" that is
				// "Dept", not the CN. With no '=' the whole DN is returned.
				pro.setProperty("subjectName", subjectDN.substring(subjectDN.lastIndexOf("=") + 1));
				String issuerDN = certificate.getIssuerDN().getName();
				pro.setProperty("issuerDN", issuerDN);
				// The same last-'=' rule applies to the issuer.
				pro.setProperty("issuerName", issuerDN.substring(issuerDN.lastIndexOf("=") + 1));
				pro.setProperty("sigAlgName", certificate.getSigAlgName());
				pro.setProperty("type", certificate.getType());
				pro.setProperty("notAfter", sdf.format(certificate.getNotAfter()));
				pro.setProperty("notBefore", sdf.format(certificate.getNotBefore()));
				Map<String, Properties> map = new HashMap<String, Properties>();
				map.put("certificate", pro);
				jb.setProperties(map);
			} else {
				jb.setError(true);
				jb.setErrorMsg("signatureId[" + signatureId + "]未做数字签名！");
			}
		} else {
			jb.setError(true);
			jb.setErrorMsg("signatureId[" + signatureId + "]数据不存在！");
		}

		setResult(ctx, jb);
		return JSONObject.fromObject(jb);
	}
}
