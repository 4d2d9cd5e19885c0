/*
 * Stamps a new seal onto a document. It first checks the seal password through the sign manager
 * chosen by the request's sign type. It then builds a KgSignatureExec from the loaded seal info
 * and the request options, runs it over either xmlValue or the protected data, and saves the
 * result through pss. On a successful save the reply carries the new signatureId, the move flag,
 * keySN, documentId, the parsed seal info and, unless ie6 is set, the seal image as Base64 PNG. A
 * failed password check or save returns an error without throwing.
 */
package com.kg.web.action;

import com.kg.commons.KgCommonsError;
import com.kg.commons.KgProperties;
import com.kg.commons.ResolveIntUtil;
import com.kg.commons.factory.NoProxyKgFactory;
import com.kg.commons.utils.Base64Util;
import com.kg.core.KgSignatureExec;
import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSignName;
import com.kg.core.beans.KgSignatureInfo;
import com.kg.core.beans.KgTextInfoEx;
import com.kg.service.HtmlSignature;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.base.beans.enums.TextInfoPosType;
import com.kg.services.sign.ISignManager;
import com.kg.services.sign.impl.SignInfo;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.NoJsonPropertiesFilter;
import com.kg.web.RequestContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;

public class RunSignatureAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "盖章失败！";
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		HtmlSignature ps = new HtmlSignature();
		JsonBean jb = new JsonBean();
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		String documentId = ctx.getParameter("documentId");
		String documentName = ctx.getParameter("documentName");
		KgSignParam signParam = getSignParam(ctx);

		Thread.sleep(5000);

		ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(
				ISignManager.class, signParam.getGetSignType());
		if (signManager.validatePwd(signParam)) {
			SignInfo signInfo = signManager.loadSignInfo(signParam);
			KgSignatureExec exec = KgSignatureExec.create(signInfo, documentId,
					documentName, KgProperties.isUTF8());
			String name = ctx.getParameter("appName");
			// Commas are stripped from appName, and a missing name becomes an empty string.
			exec.setAppName(name == null ? "" : name.replaceAll(",", ""));
			// enableMove defaults to true and signatureOrder to 1 when they are absent.
			exec.setEnableMove(Boolean.valueOf(ctx.getParameter("enableMove","true")));
			exec.setSignatureOrder(ctx.getParameter("signatureOrder", 1));
			exec.setExtParam(ctx.getParameter("EXTPARAM"), ctx
					.getParameter("EXTPARAM1"), ctx.getParameter("EXTPARAM2"));

			// autoCert is read with Boolean.valueOf, so anything except a case-insensitive "true",
			// including a missing value, means false.
			exec.setSigned(Boolean.valueOf(ctx.getParameter("autoCert")));
			exec.setSignatureIp(ctx.ip());
			exec.setCertSignature(pss.getCertSignature(request, response));

			KgSignatureInfo info = new KgSignatureInfo();
			// elemId 为空时使用 divId
			String elemId = StringUtils.isEmpty(ctx.getParameter("elemId")) ? ctx
					.getParameter("divId")
					: ctx.getParameter("elemId");
			// If neither elemId nor divId is given, elemId is left unset on info.
			if (StringUtils.isNotBlank(elemId)) {
				info.setElemId(elemId);
			}
			// The position defaults to 0,0 when styleLeft or styleTop is absent.
			info.setLeft(ctx.getParameter("styleLeft", 0));
			info.setTop(ctx.getParameter("styleTop", 0));

			KgTextInfoEx textinfo = KgWebProperties.getKgTextInfoEx();
			String signText = ctx.getParameter("signText");
			textinfo.setSignText(signText);

			String tf = ctx.getParameter("timeFormat");
			// When timeFormat or pos is present it must be an integer, or Integer.valueOf throws
			// NumberFormatException and the request fails.
			if (StringUtils.isNotBlank(tf))
				textinfo.setTimeFormat(Integer.valueOf(tf));

			String pos = ctx.getParameter("pos");
			if (StringUtils.isNotBlank(pos))
				textinfo.setPosType(TextInfoPosType.valueByPos(Integer
						.valueOf(pos)));

			info.setTextinfo(textinfo);

			String xml = ctx.getParameter("xmlValue");
			String signature = null;
			// jsNotNull chooses the source: with xmlValue the seal covers that XML, and otherwise
			// the protected-data parameter is turned into a list.
			if (jsNotNull(xml)) {
				signature = exec.runSignature(info, xml);
			} else {
				String protectedData = getProtectedData(ctx);
				signature = exec.runSignature(info, getProtectedDataList(protectedData));
			}

			ps.setDocumentId(documentId);
			ps.setSignature(signature);
			ps.setSignatureId(exec.getSignatureId());
			if (pss.save(ps, request, response)) {
				jb.setError(false);
				Map<String, Object> beans = new HashMap<String, Object>();
				beans.put("signatureId", ps.getSignatureId());
				beans.put("enableMove", exec.get(KgSignName.ENABLEMOVE));
				beans.put("keySN", ctx.getParameter("keySN"));
				beans.put("documentId", ps.getDocumentId());
				// In the ie6 branch no image is sent. signatureTime instead holds the Base64 of
				// the decimal string from ResolveIntUtil.compile(0, false).
				if (Boolean.valueOf(ctx.getParameter("ie6"))) {
					String imgtype = Base64Util.encode(String.valueOf(
							ResolveIntUtil.compile(0, false)).getBytes(
							"UTF-8"), "UTF-8", null);
					beans.put("signatureTime", imgtype);
				} else {
					// 取印章图片
					BufferedImage ni = exec.getImage();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// ImageIO.write throws IllegalArgumentException if exec returns a null image.
					ImageIO.write(ni, "png", baos);
					byte[] b = baos.toByteArray();
					String imgstr = Base64Util.encode(b, "UTF-8", null);
					beans.put("signatureImgData", imgstr);
				}
				// The seal info is parsed from the executed exec, not from the saved signature
				// string.
				KgSignatureSpi spi = KgSignatureSpi.create(exec);
				beans.put("signature", spi.getKgSealInfo());

				jb.setProperties(beans);
			} else {
				jb.setError(true);
				jb.setErrorMsg("保存签章信息失败！");
			}
		} else {
			jb.setError(true);
			jb.setErrorMsg(KgCommonsError.SYSTEM_PWD_ERROR.getMsg());
		}
		JsonConfig jc = new JsonConfig();
		jc.setJsonPropertyFilter(new NoJsonPropertiesFilter());
		setResult(ctx,jb);

		return JSONObject.fromObject(jb, jc);
	}
}
