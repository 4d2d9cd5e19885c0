/*
 * Looks up each seal named in the comma-separated signatures parameter and returns its parsed seal
 * information together with a summary of its X.509 certificate. Each entry is split on semicolons,
 * and its second and third fields give the document and signature ids that are fetched through
 * pss. The stored signature string is then parsed by KgSignatureSpi. The certificates and
 * signatures lists are filled in step, so index i of one describes the same seal as index i of the
 * other. getValu reduces a distinguished name to a fixed-order summary, and a missing seal marks
 * the reply as an error without stopping the loop.
 */
package com.kg.web.action;

import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSealInfo;
import com.kg.service.HtmlSignature;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class GetSignInfoAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "获取签章信息失败！";
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		// Each comma-separated entry needs at least three semicolon-separated fields, or the
		// indexing below throws. For example "x;doc1;sig1" gives documentId doc1 and signatureId
		// sig1, and the first field is never read.
		String[] params = ctx.getParameter("signatures").split(",");
		Map<String, Object> properties = new HashMap<String, Object>();
		List<KgSealInfo> signatures = new ArrayList<KgSealInfo>();
		List<Map<String, String>> certificates = new ArrayList<Map<String, String>>();
		for (int i = 0; i < params.length; i++) {
			String[] _params = params[i].split(";");
			String documentId = _params[1];
			String signatureId = _params[2];

			HtmlSignature hs = pss.getSignature(documentId, signatureId,
					request, response);
			// Both lists are appended only when the seal exists, so they stay the same length and
			// in matching order.
			if (hs != null) {
				KgSignatureSpi spi = KgSignatureSpi.create(hs.getSignature());
				KgSealInfo sealInfo = spi.getKgSealInfo();
				sealInfo.setSignatureId(signatureId);
				sealInfo.setDocumentId(documentId);
				X509Certificate certificate = spi.getCertificate();
				Map<String, String> pro = new HashMap<String, String>();
				// A seal without a certificate still gets an entry with signed=false, which keeps
				// it aligned with its seal info.
				if (certificate != null) {
					pro.put("signed", "true");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// 证书版本
					pro.put("version", String.valueOf(certificate.getVersion()));
					// 证书序列号
					pro.put("serialNumber", certificate.getSerialNumber()
							.toString(16));
					// 证书使用者
					String subjectDN = certificate.getSubjectDN().getName();
					pro.put("subjectDN", subjectDN);
					// subjectName and issuerName keep only the E, CN, OU, O, L, S and C
					// attributes, in that order.
					pro.put("subjectName", getValu(subjectDN));
					// 证书颁发者
					String issuerDN = certificate.getIssuerDN().getName();
					pro.put("issuerDN", issuerDN);
					pro.put("issuerName", getValu(issuerDN));
					// 签名算法
					pro.put("sigAlgName", certificate.getSigAlgName());
					// 类型
					pro.put("type", certificate.getType());
					// 截止日期
					pro.put("notAfter", sdf.format(certificate.getNotAfter()));
					// 开始日期
					pro.put("notBefore", sdf.format(certificate.getNotBefore()));
				} else {
					pro.put("signed", "false");
					pro.put("errorMsg", "当前印章未做数字签名！");
				}
				certificates.add(pro);
				signatures.add(sealInfo);
			} else {
				// Each miss overwrites the message, so only the last missing signatureId is named.
				// Seals found before or after it are still returned with the error flag set.
				jb.setError(true);
				jb.setErrorMsg("signatureId[" + signatureId + "]数据不存在！");
			}
		}
		properties.put("certificates", certificates);
		properties.put("signatures", signatures);
		jb.setProperties(properties);
		setResult(ctx,jb);
		return JSONObject.fromObject(jb);
	}

	/**
	 * Splits the name on '+' only and maps each key=value part with its key and value trimmed. It
	 * then emits E, CN, OU, O, L, S and C in that order, whatever order the input used. For
	 * example "O=Org+CN=Test" gives "CN=Test,O=Org,", which ends in a comma unless C is present.
	 * Parts without '=' or with a blank side are dropped, and a repeated key keeps its last value.
	 */
	private String getValu(String subjectDN) {
		StringBuffer sb = new StringBuffer();
		String[] _subjectDNs = subjectDN.split("\\+");
		Map<String, String> map = new HashMap<String, String>();
		for (int j = 0; j < _subjectDNs.length; j++) {
			int k = _subjectDNs[j].indexOf("=");
			if (k != -1) {
				String key = _subjectDNs[j].substring(0, k);
				String val = _subjectDNs[j].substring(k + 1, _subjectDNs[j]
						.length());
				if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(val)) {
					map.put(key.trim(), val.trim());
				}
			}
		}
		if (map.get("E") != null)
			sb.append("E=" + map.get("E") + ",");
		if (map.get("CN") != null)
			sb.append("CN=" + map.get("CN") + ",");
		if (map.get("OU") != null)
			sb.append("OU=" + map.get("OU") + ",");
		if (map.get("O") != null)
			sb.append("O=" + map.get("O") + ",");
		if (map.get("L") != null)
			sb.append("L=" + map.get("L") + ",");
		if (map.get("S") != null)
			sb.append("S=" + map.get("S") + ",");
		if (map.get("C") != null)
			sb.append("C=" + map.get("C"));
		return sb.toString();
	}

}
