/*
 * SOAP contract for server-side signing: listing the seals for a key serial number, producing
 * signature strings over protected data, and changing a key password. It also covers inspecting an
 * existing signature string: certificate, integrity checks, image, named values and element id.
 * The names in the WebParam and WebResult annotations are the element names on the wire, so
 * renaming them changes the service contract.
 */
package com.kg.web.ws;

import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSignatureInfo;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.base.beans.Result;
import com.kg.services.sign.impl.SignInfo;

import java.util.List;
import java.util.Properties;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface ISignatureService
{
	@WebResult(name = "signInfos")
	public List<SignInfo> GetSignatureByKey(@WebParam(name = "keySN")
	String keySN);

	/**
	 * keyValue carries comma-separated name=value pairs that the implementation sets on the
	 * signature before signing; pieces without '=' are ignored.
	 */
	@WebResult(name = "signature")
	public String runSignatureByTag(@WebParam(name = "kgSignParam")
	KgSignParam kgSignParam, @WebParam(name = "keyValue")
	String  keyValue, @WebParam(name = "kgProtectedDatas")
	List<KgProtectedData> kgProtectedDatas, @WebParam(name = "prop")
	Properties prop);
	
	
	@WebResult(name = "signature")
	public String runSignature(@WebParam(name = "kgSignParam")
	KgSignParam kgSignParam, @WebParam(name = "kgProtectedDatas")
	List<KgProtectedData> kgProtectedDatas, @WebParam(name = "kgSignatureInfo")
	KgSignatureInfo kgSignatureInfo, @WebParam(name = "prop")
	Properties prop);
	
	@WebResult(name = "signature")
	public String runCert(@WebParam(name = "signature")
	String signature);
	
	
	/**
	 * Returns null when verification reports no error, otherwise the list of data error messages.
	 */
	@WebResult(name = "result")
	public List<String> checkSignature(@WebParam(name = "signature")
	String signature, @WebParam(name = "kgProtectedDatas")
	List<KgProtectedData> kgProtectedDatas);
	
	@WebResult(name = "isOk")
	public boolean verifySign(@WebParam(name = "signature")
	String signature, @WebParam(name = "kgProtectedDatas")
	List<KgProtectedData> kgProtectedDatas);
	
	/**
	 * The image comes back as PNG bytes; imgType is passed through to the signature library.
	 */
	@WebResult(name = "image")
	public byte[] getSignImg(@WebParam(name = "signature")
	String signature, @WebParam(name = "imgType")
	int imgType);
	
	@WebResult(name = "result")
	public Result verifyCert(@WebParam(name = "signature")
	String signature);
	
	
	@WebResult(name = "value")
	public String getKey(@WebParam(name = "signature")
	String signature, @WebParam(name = "key")
	String key);
	
	@WebResult(name = "value")
	public String getDivId(@WebParam(name = "signature")String signature);
	
	/**
	 * 更改密钥密码
	 */
	public void changPwd(@WebParam(name = "kgSignParam")
	KgSignParam kgSignParam, @WebParam(name = "newPwd")
	String newPwd);
}
