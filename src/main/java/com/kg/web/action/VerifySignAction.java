/*
 * Checks whether a stored signature still matches its protected data for one request. It looks up
 * the signature by the documentId and signatureId parameters through the superclass's pss service,
 * parses the signature string with KgSignatureSpi, and verifies it against the configured
 * serverUrl. The data comes either from the xmlValue parameter or from the request through the
 * superclass helpers. The outcome goes into a JsonBean as an error flag and message, with the
 * signatureId in its properties, and is stored with setResult and returned as JSON.
 */
package com.kg.web.action;

import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgProtectedData;
import com.kg.service.HtmlSignature;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**<p><b>说明::</b> 验证签章数据完整性</p>
*/
public class VerifySignAction extends BaseAction
{
	@Override
	public String getErrorMsg(RequestContext ctx)
	{
		return "验证签名信息失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception
	{
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		JsonBean jb = new JsonBean();
		Properties p = new Properties();
		HtmlSignature htmlSignature = pss.getSignature(ctx.getParameter("documentId"), ctx.getParameter("signatureId"), request,
			response);
		if(htmlSignature != null)
		{
			p.setProperty("signatureId", htmlSignature.getSignatureId());
			
			KgSignatureSpi spi = KgSignatureSpi.create(htmlSignature.getSignature());
			List<KgProtectedData> list=null;
			String xmlValue = ctx.getParameter("xmlValue");
			// An empty value, or the literal text "null", falls back to protected data gathered
			// from the request instead of parsing XML.
			if(StringUtils.isNotEmpty(xmlValue) && !"null".equals(xmlValue))
			{
				list = spi.xmlToList(xmlValue);
			}else
			{
				list = getProtectedDataList(getProtectedData(ctx));
			}
			boolean mark = spi.verifySign(list, serverUrl);
			// The error flag is the inverse of the verification result: true means the data no
			// longer matches the signature.
			jb.setError(!mark);
			if(!mark)
			{
				jb.setErrorMsg("签名数据被篡改！");
			}else
			{
				jb.setErrorMsg("签名数据验证正常！");
			}
		}else
		{
			jb.setError(true);
			jb.setErrorMsg("signatureId[" + ctx.getParameter("signatureId") + "]数据不存在！");
		}
		// p stays empty when no signature was found.
		jb.setProperties(p);
		setResult(ctx, jb);
		return JSONObject.fromObject(jb);
	}
}
