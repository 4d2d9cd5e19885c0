package com.kg.web.ws.impl;

import com.kg.core.beans.KgSealInfo;
import com.kg.web.ws.IDocumentSignatureServer;

import java.util.List;

import javax.jws.WebService;

/**<p>
 * <b>说明::</b>--------服务端实现
 * </p>
 */
@WebService(name = "documentSignatureServer")
public class DocumentSignatureServerImpl implements IDocumentSignatureServer
{
	public List<KgSealInfo> getSignatures(String documentId)
	{
		return null;
	}
}
