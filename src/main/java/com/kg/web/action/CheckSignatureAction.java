/*
 * Verifies the signatures placed in a page and returns, keyed by element id, whether each signed
 * content changed plus display data. The plugin loads the signatures and records each result. Each
 * one is verified against xmlValue when present, otherwise against the protected data. The seal
 * image is returned as Base64 PNG. For ie6 only an encoded image type is returned, which
 * GetSignImgAction turns into the image later.
 */
package com.kg.web.action;

import com.kg.commons.ResolveIntUtil;
import com.kg.commons.utils.Base64Util;
import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSealInfo;
import com.kg.core.beans.KgSignName;
import com.kg.service.HtmlSignature;
import com.kg.services.base.beans.KgReusltName;
import com.kg.services.base.beans.Result;
import com.kg.web.JsonBean;
import com.kg.web.NoJsonPropertiesFilter;
import com.kg.web.RequestContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/** 验证签章信息 */
public class CheckSignatureAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "验证签章信息失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		// Example: "e1;d1;s1,e2;d1;s2" gives elemIds [e1,e2], signatureIds [s1,s2] and documentId
		// d1. With several entries the last documentId is used for all of them.
		String[] params = ctx.getParameter("signatures").split(",");

		String documentId = null; // 文档的ID
		String[] elemIds = new String[params.length]; // 签名中使用到的ID
		String[] signatureIds = new String[params.length]; // 签名数据ID
		for (int i = 0; i < params.length; i++) {
			String[] _params = params[i].split(";");
			elemIds[i] = _params[0];
			documentId = _params[1];
			signatureIds[i] = _params[2];
		}

		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();

		List<HtmlSignature> hs = pss.getSignatures(documentId, signatureIds, request, response);
		Map<String, Object> properties = new HashMap<String, Object>();
		KgSignatureSpi spi;
		int size = hs.size();
		for (int i = 0; i < size; i++) {
			HtmlSignature htmlSignature = hs.get(i);

			spi = KgSignatureSpi.create(htmlSignature.getSignature());
			// The plugin is asked for every signature whether this check may skip verification.
			if(pss.isNoVerify(request, ctx.response())){
				spi.setNoVerify();//设置本次签名是不需要验证的
			}
			
			Result result = null;
			String xml = ctx.getParameter("xmlValue");
			Map<String, Object> _properties = new HashMap<String, Object>();
			// 通过签名得到文件的验证结果
			if (jsNotNull(xml)) {
				result = spi.verifySignature(xml);
				_properties.put("xmlValue", xml);
			} else {
				String protectedData = getProtectedData(ctx);
				result = spi.verifySignature(getProtectedDataList(protectedData));
				_properties.put("protectedData", protectedData);
			}
			// 存放验证的数据
			pss.putCheckResult(result, request, response);
			// 设置此次验证更改过的
			_properties.put("isModified", result.isError());// 文件有被更改过
			// isModified is true when verification reported an error. The invalid-data messages
			// are HTML-escaped before being returned.
			List<String> errormsg = (List<String>) result.get(KgReusltName.RESULT_VALID_DATA_ERRORMSG);
			_properties.put("modifiedData", htmlEscape(errormsg));// 被修改过的数据
			_properties.put("enableMove", spi.get(KgSignName.ENABLEMOVE));// 签名是否可以移动
			_properties.put("documentId", documentId);// 文档的ID
			_properties.put("id", elemIds[i]);// 签名的ID
			_properties.put("signatureId", htmlSignature.getSignatureId());// 签名本次的ID
			KgSealInfo _signature = spi.getKgSealInfo();
			_signature.setDocumentId(htmlSignature.getDocumentId());
			_properties.put("signature", _signature);

			// The image variant depends on whether verification failed, so a modified document
			// gets a different seal image.
			int imagetype = ResolveIntUtil.compile(1, result.isError());
			// For ie6, signatureTime carries the Base64 of the image type digits, which
			// GetSignImgAction decodes. Otherwise the PNG itself goes Base64-encoded into
			// signatureImgData.
			if (Boolean.valueOf(ctx.getParameter("ie6"))) { // 只返回编码后的图片类型，由前端另行获取图片
				String imgtype = Base64Util.encode(String.valueOf(imagetype).getBytes("UTF-8"), "UTF-8", null);
				_properties.put("signatureTime", imgtype);
			} else {
				BufferedImage ni = spi.getSignatureImage(imagetype);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(ni, "png", baos);
				byte[] b = baos.toByteArray();
				String imgstr = Base64Util.encode(b, "UTF-8", null);
				_properties.put("signatureImgData", imgstr);
			}
			// Results are keyed by element id, so a repeated element id keeps only its last
			// signature.
			properties.put(elemIds[i], _properties);
		}
		jb.setProperties(properties);
		setResult(ctx, jb);
		JsonConfig jc = new JsonConfig();
		// The filter is applied while json-lib serializes the bean and its nested maps and seal
		// info.
		jc.setJsonPropertyFilter(new NoJsonPropertiesFilter());
		return JSONObject.fromObject(jb, jc);
	}

}
