/*
 * Edits the properties of a stored seal. It parses the stored signature and applies the key=value
 * pairs decoded from the Base64 prop parameter. It then removes the names listed in removeprop and
 * stores spi.complete() back through pss.update.
 */
package com.kg.web.action;

import com.kg.commons.utils.Base64Util;
import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSignName;
import com.kg.service.HtmlSignature;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class UpdatePropAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "保存签章异常";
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
			String props = ctx.getParameter("prop", "");
			props = Base64Util.decode(props, "UTF-8");
			logger.debug("props:" + props);
			// After decoding, pairs are comma-separated. For example "a=1,b=x=y" sets a to 1 and b
			// to x=y, because only the first '=' splits. Entries with no '=' or starting with '='
			// are ignored.
			String[] keyval = props.split(",");
			for (String string : keyval) {
				if (StringUtils.isNotBlank(string)) {
					int x = string.indexOf('=');
					if (x > 0) {
						String key = string.substring(0, x);
						String val = string.substring(x + 1);
						spi.SetProp(new KgSignName(key), val);
						logger.debug("update:" + key + ':' + val);
					}
				}
			}

			// Removals run after updates, so a name that appears in both lists ends up removed.
			String removeprops = ctx.getParameter("removeprop", "");
			keyval = removeprops.split(",");
			for (String string : keyval) {
				if (StringUtils.isNotBlank(string)) {
					spi.removeProp(new KgSignName(string));
					logger.debug("remove:" + string);
				}
			}

			htmlSignature.setSignature(spi.complete());
			if (pss.update(htmlSignature, request, response)) {
				jb.setError(false);
				jb.setErrorMsg("保存签章成功");
			} else {
				jb.setError(true);
				jb.setErrorMsg("保存签章失败");
			}
		} else {
			jb.setError(true);
			jb.setErrorMsg("signatureId[" + ctx.getParameter("signatureId")
					+ "]数据不存在！");
		}
		setResult(ctx,jb);
		return JSONObject.fromObject(jb);
	}

}
