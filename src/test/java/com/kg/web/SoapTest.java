/*
 * Exercises the SOAP services of the app started with the soap settings, through JAX-WS client
 * ports built from each service's WSDL. The signature service signs the protected fields title and
 * amount with the demo key and returns a signature string. The other calls read, check, certify or
 * verify that string. The document service lists seals stamped over HTTP, and errors arrive as
 * SOAPFaultException with the message as the fault string.
 */
package com.kg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSealInfo;
import com.kg.core.beans.KgSignatureInfo;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.sign.impl.SignInfo;
import com.kg.web.ws.IDocumentSignatureServer;
import com.kg.web.ws.ISignatureService;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SOAP services, through client ports of their interfaces. */
public class SoapTest {
	private static ISignatureService service;
	private static IDocumentSignatureServer documents;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start("soap");
		// Ports are built once, after the app has started, because creating a Service reads the
		// WSDL from the running server.
		service = port("signatureService", "SignatureServiceImplService", ISignatureService.class);
		documents = port("documentSignatureServer", "DocumentSignatureServerImplService", IDocumentSignatureServer.class);
	}

	private static <T> T port(String path, String name, Class<T> type) throws Exception {
		// The namespace is the package com.kg.web.ws.impl in reverse order, the JAX-WS default,
		// and name is the service name in the WSDL.
		return Service.create(new URL(WebApp.url + "/ws/" + path + "?wsdl"), new QName("http://impl.ws.web.kg.com/", name)).getPort(type);
	}

	private static KgSignParam param(String password, String signVal) {
		KgSignParam p = new KgSignParam();
		p.setKeySn("demo");
		p.setSignPwd(password);
		p.setSignVal(signVal);
		return p;
	}

	private static List<KgProtectedData> data(String amount) {
		// Two fields in a fixed order; only amount varies between calls, so a mismatch reports
		// just amount.
		return Arrays.asList(new KgProtectedData("title", "Contract"), new KgProtectedData("amount", amount));
	}

	private static String sign() {
		KgSignatureInfo info = new KgSignatureInfo();
		info.setElemId("div1");
		Properties prop = new Properties();
		prop.setProperty("documentId", "doc-soap");
		prop.setProperty("documentName", "Contract");
		// Signs with the demo key's seal 公章 and password 123456, placing the seal on element div1
		// of document doc-soap.
		return service.runSignature(param("123456", "公章"), data("100"), info, prop);
	}

	@Test
	public void getSignatureByKey() {
		List<SignInfo> seals = service.GetSignatureByKey("demo");
		assertEquals(2, seals.size());
		assertEquals("公章", seals.get(0).getSignName());
	}

	@Test
	public void runSignatureThenReadIt() throws Exception {
		String signature = sign();
		// getKey reads upper-case property names such as KEYSN and DOCUMENTID out of the signature
		// string.
		assertEquals("demo", service.getKey(signature, "KEYSN"));
		assertEquals("doc-soap", service.getKey(signature, "DOCUMENTID"));
		assertEquals("div1", service.getDivId(signature));
		assertNotNull(ImageIO.read(new ByteArrayInputStream(service.getSignImg(signature, 0))));
	}

	@Test
	public void checkSignatureAndVerifySign() {
		String signature = sign();
		assertTrue(service.checkSignature(signature, data("100")).isEmpty());
		assertEquals(Collections.singletonList("amount"), service.checkSignature(signature, data("200")));
		assertTrue(service.verifySign(signature, data("100")));
		assertFalse(service.verifySign(signature, data("200")));
	}

	@Test
	public void runSignatureByTag() {
		// The tag lists comma-separated NAME=value properties; ELEMID sets the element id that
		// getDivId returns.
		String signature = service.runSignatureByTag(param("123456", "合同专用章"), "APPNAME=soap,ELEMID=div9", data("100"), null);
		assertEquals("soap", service.getKey(signature, "APPNAME"));
		assertEquals("div9", service.getDivId(signature));
		try {
			// A seal name the key does not have comes back as a SOAP fault.
			service.runSignatureByTag(param("123456", "nothing"), null, data("100"), null);
			fail();
		} catch (SOAPFaultException e) {
			assertEquals("签章不存在", e.getFault().getFaultString());
		}
	}

	@Test
	public void runCertThenVerifyCert() {
		String signature = sign();
		assertTrue(service.verifyCert(signature).isError());
		// runCert returns a new signature string with the certificate, which passes verifyCert
		// where the string from sign alone fails.
		assertFalse(service.verifyCert(service.runCert(signature)).isError());
	}

	@Test
	public void changPwd() {
		// Changes the password and back at the end; the second change with the old password is
		// refused, which shows the first took effect.
		service.changPwd(param("123456", null), "654321");
		try {
			service.changPwd(param("123456", null), "1");
			fail();
		} catch (SOAPFaultException e) {
			assertEquals("密码错误！", e.getFault().getFaultString());
		}
		service.changPwd(param("654321", null), "123456");
	}

	@Test
	public void getSignaturesOfDocument() throws Exception {
		// The seal is stamped over HTTP, so the SOAP document service and the actions read one
		// store.
		String id = WebApp.stamp("doc-1").getString("signatureId");
		List<KgSealInfo> seals = documents.getSignatures("doc-1");
		assertEquals(1, seals.size());
		assertEquals(id, seals.get(0).getSignatureId());
		assertEquals("doc-1", seals.get(0).getDocumentId());
		assertTrue(documents.getSignatures("doc-none").isEmpty());
	}
}
