/*
 * Declares the server-side signature service, each of whose methods gets the current servlet
 * request and response. One method supplies the certificate signing object, and one builds a
 * KgCertificate. The rest store, update, look up and delete HtmlSignature records keyed by a
 * document id and signature ids. Every method may throw Exception, so callers must handle
 * failures.
 */
package com.kg.service;

import com.kg.services.cert.ICertSignature;
import com.kg.services.cert.beans.KgCertificate;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：IPhoneSignatureServer
 * 该接口定义了签章相关的服务接口，包括主要的以下几个：
 * 1：证书获取服务：返回签名所需的证书数据。
 * 2：签名数据保存服务：针对某个文档提供多个文档签章数据存储方法
 * 
 * 开发人员需要根据各自不同的要求，继承该接口，然后按照需求对接口方法、
 * 进行实现。
 * 
 * </pre>
 */
public interface IPhoneSignatureServer  {
		/**
		 * <pre>
		 * 获取证书签名对象
		 * 
		 * @return 证书签名对象
		 * <pre>
		 */
		ICertSignature getCertSignature(HttpServletRequest request,
				HttpServletResponse response) throws Exception;
		
		
		
	
		
		
		//以下方法不用修改
		boolean save(HtmlSignature psData,HttpServletRequest request,
				HttpServletResponse response) throws Exception;
		
		boolean update(HtmlSignature psData,HttpServletRequest request,
				HttpServletResponse response) throws Exception;
		
		List<HtmlSignature> getSignatures(String documentId,HttpServletRequest request,
				HttpServletResponse response) throws Exception;
		/**
		 * Overload of the lookup above, narrowed to the given signature ids within one document.
		 */
		List<HtmlSignature> getSignatures(String documentId,String[] signatureIds,
				HttpServletRequest request,HttpServletResponse response) throws Exception;

		HtmlSignature getSignature(String documentId,String signatureId,HttpServletRequest request,
				HttpServletResponse response) throws Exception;

		boolean removeSignatureBySignatureId(String documentId,String signatureId,
				HttpServletRequest request,HttpServletResponse response) throws Exception;
		/**
		 * Batch form of the single removal above; the boolean reports the outcome.
		 */
		boolean removeSignatures(String documentId,String[] signatureIds,
				HttpServletRequest request,HttpServletResponse response) throws Exception;

		/**
		 * Drops every record of a document, unlike the id-based removals above.
		 */
		boolean removeAllSignatureByDocumentId(String documentId,
				HttpServletRequest request,HttpServletResponse response) throws Exception;
		
		KgCertificate getCertificate(String keyUri,String password,
				String appName, String elementId,
				HttpServletRequest request,HttpServletResponse response) throws Exception;	

}
