/*
 * Implements the document seal lookup. It creates the signature service named by the
 * singature.implement setting and fetches the stored signatures for the document with null request
 * and response. Each signature is parsed into seal info, which is then tagged with its document
 * and signature ids. Any exception is wrapped in RuntimeException, so a failure part way through
 * returns no partial list.
 */
package com.kg.web.ws.impl;

import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgSealInfo;
import com.kg.service.HtmlSignature;
import com.kg.service.IPhoneSignatureServer;
import com.kg.utils.KgWebProperties;
import com.kg.web.action.BaseAction;
import com.kg.web.ws.IDocumentSignatureServer;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

/**<p>
 * <b>说明::</b>--------服务端实现
 * </p>
 */
@WebService(name = "documentSignatureServer", endpointInterface = "com.kg.web.ws.IDocumentSignatureServer")
public class DocumentSignatureServerImpl implements IDocumentSignatureServer
{
	public List<KgSealInfo> getSignatures(String documentId)
	{
		List<KgSealInfo> list = new ArrayList<KgSealInfo>();
		try
		{
			IPhoneSignatureServer pss = BaseAction.getNewInstance(KgWebProperties.get("singature.implement"));
			for (HtmlSignature hs : pss.getSignatures(documentId, null, null))
			{
				KgSealInfo sealInfo = KgSignatureSpi.create(hs.getSignature()).getKgSealInfo();
				sealInfo.setDocumentId(hs.getDocumentId());
				sealInfo.setSignatureId(hs.getSignatureId());
				list.add(sealInfo);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return list;
	}
}
