/*
 * Lists the seals stored for one document, optionally narrowed to a semicolon-separated list of
 * signature ids, and returns each one as parsed seal info plus its ids. Before the lookup it
 * stores signType, serverType, currentKeySn and documentId as request attributes. If
 * KgSignatureSpi cannot parse a stored signature, the whole request fails with a KgException
 * naming that signature instead of skipping it. The reply is serialized through
 * NoJsonPropertiesFilter.
 */
package com.kg.web.action;

import com.kg.commons.KgException;
import com.kg.commons.KgSignatureError;
import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSealInfo;
import com.kg.service.HtmlSignature;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.NoJsonPropertiesFilter;
import com.kg.web.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;

public class GetSignaturesByDocumentAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "获取印章列表失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		// signType is stored as the enum ordinal, so reordering the seal type enum changes the
		// value clients receive.
		ctx.request().setAttribute("signType", KgWebProperties.getSealType().ordinal());
		ctx.request().setAttribute("serverType", severType);
		ctx.request().setAttribute("currentKeySn", pss.getCurrentKeySn(ctx.request(), ctx.response()));
		List<HtmlSignature> list = null;
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		String documentId = ctx.getParameter("documentId");
		ctx.request().setAttribute("documentId", documentId);
		String signatureIds = ctx.getParameter("signatureIds");
		// A blank or absent signatureIds falls back to every seal of the document.
		if (StringUtils.isNotBlank(signatureIds)) {
			String[] signatureId_arr = signatureIds.split(";");
			list = pss.getSignatures(documentId, signatureId_arr, request,response);
		} else {
			list = pss.getSignatures(documentId, request, response);
		}
		jb.setError(true);
		List<Map<String, Object>> _newList = new ArrayList<Map<String, Object>>();
		// A null list from pss yields an empty signatures array.
		if (list != null) {
			for (Iterator<HtmlSignature> iterator = list.iterator(); iterator
					.hasNext();) {
				HtmlSignature _hs = iterator.next();
				KgSealInfo sealInfo=null;
				try {
					KgSignatureSpi spi = KgSignatureSpi.create(_hs.getSignature());
					sealInfo = spi.getKgSealInfo();
				} catch (Exception e) {
					throw new KgException(KgSignatureError.SIGNATURE_ERROR,
							_hs.getSignatureId(), _hs.getSignature());
				}
				jb.setError(false);
				Map<String, Object> _m = new HashMap<String, Object>();
				_m.put("signature", sealInfo);
				_m.put("documentId", _hs.getDocumentId());
				_m.put("signatureId", _hs.getSignatureId());
				// The request's xmlValue is copied unchanged into every entry.
				_m.put("xmlValue", ctx.getParameter("xmlValue"));
				_newList.add(_m);
			}
		}
		Map<String, Object> _m = new HashMap<String, Object>();
		_m.put("signatures", _newList);
		jb.setProperties(_m);
		JsonConfig jc=new JsonConfig();
		jc.setJsonPropertyFilter(new NoJsonPropertiesFilter());
		jb.setError(false);
		setResult(ctx,jb);
		return JSONObject.fromObject(jb,jc);
	}

}
