/*
 * Deletes either the listed seals or all seals of a document, depending on whether signatureIds is
 * supplied. Success or failure is reported from the boolean that pss returns.
 */
package com.kg.web.action;

import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class RemoveSignatureAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "删除印章列表失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		JsonBean jb = new JsonBean();
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		Properties p=new Properties();
		boolean mark=false;
		// Ids here are comma-separated, unlike the semicolon list that
		// GetSignaturesByDocumentAction reads. On success the raw id string is echoed back in the
		// properties.
		if(StringUtils.isNotEmpty(ctx.getParameter("signatureIds"))){
			p.setProperty("signatureIds", ctx.getParameter("signatureIds"));
			mark=pss.removeSignatures(ctx.getParameter("documentId"), ctx.getParameter("signatureIds").split(","), request, response);
	   }else{
		   mark=pss.removeAllSignatureByDocumentId(ctx.getParameter("documentId"),request,response);
	   }
	   // When all seals of the document were removed, the returned properties object is empty
	   // because p was never filled.
	   if(mark){
		   jb.setProperties(p);
		   jb.setError(false);
	   }else{
		   jb.setError(true);
		   jb.setErrorMsg("执行删除文档的所有签章出现异常！");
	   }
	   setResult(ctx,jb);
	   return JSONObject.fromObject(jb);
	}

}
