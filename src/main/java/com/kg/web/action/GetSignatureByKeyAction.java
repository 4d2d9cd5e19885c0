/*
 * Returns the seals available for the signing parameters read from the request, and echoes back
 * the caller's keySN so the client can match the reply to its key. The reply is serialized through
 * NoJsonPropertiesFilter.
 */
package com.kg.web.action;

import com.kg.commons.factory.NoProxyKgFactory;
import com.kg.services.sign.ISignManager;
import com.kg.services.sign.impl.SignInfo;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.NoJsonPropertiesFilter;
import com.kg.web.RequestContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class GetSignatureByKeyAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "获取印章失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		Map<String,Object> _properties = new HashMap<String,Object>();
		// The manager is picked by the global seal type from KgWebProperties, not by any request
		// parameter.
		ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
		List<SignInfo> list = signManager.getSignInfos(getSignParam(ctx));
		_properties.put("signatures", list);
		_properties.put("keySN", ctx.getParameter("keySN"));
		jb.setProperties(_properties);
		JsonConfig jc = new JsonConfig();
		jc.setJsonPropertyFilter(new NoJsonPropertiesFilter());
		setResult(ctx,jb);
		return JSONObject.fromObject(jb,jc);
	}
}
