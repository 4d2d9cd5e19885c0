/*
 * SOAP contract that returns seal information for the signatures stored for the document given by
 * documentId.
 */
package com.kg.web.ws;

import com.kg.core.beans.KgSealInfo;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**<p><b>说明::</b> 根据文档编码，查询文档签章数据</p>
*/
@WebService
public interface IDocumentSignatureServer
{
	@WebResult(name = "kgSealInfos")
	public List<KgSealInfo> getSignatures(@WebParam(name = "documentId")
	String documentId);
}
