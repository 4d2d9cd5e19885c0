/*
 * Runs the HTTP actions of the app started with the server settings, posting form fields and
 * checking the JSON answers, images and stored rows. Most tests first stamp a seal with
 * RunSignature and then look it up by document and signature id. Each test uses its own document
 * id, so tests share one app and database without seeing each other's rows. The key tests
 * inherited from the parent class run with this key file and password.
 */
package com.kg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kg.service.HtmlSignature;
import com.kg.service.PhoneSignatureServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The actions with the shipped settings (SERVER). */
public class ActionTest extends KeyTest {

	@BeforeClass
	public static void start() throws Exception {
		// Starts the app once for the class with settings in target/server; the key file and
		// password below must match the copies made there.
		WebApp.start("server");
	}

	@Override
	protected String keyFile() {
		return "target/server/server/demo.key";
	}

	@Override
	protected String password() {
		return "123456";
	}

	private static BufferedImage image(String base64) throws Exception {
		// Decodes the Base64 image data an action returns; ImageIO.read gives null when the bytes
		// are not a readable image.
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
	}

	/** A red pixel in the top left corner: the cross of a failed check. */
	private static boolean crossed(BufferedImage img) {
		// Checks only pixel (1,1) for opaque red, which is 0xFFFF0000 in ARGB.
		return img.getRGB(1, 1) == 0xFFFF0000;
	}

	@Test
	public void getSignaturesByDocumentOfNewDocument() throws Exception {
		JSONObject r = WebApp.post("GetSignaturesByDocument", "documentId", "doc-new");
		assertFalse(r.getBooleanValue("error"));
		assertTrue(r.getJSONObject("properties").getJSONArray("signatures").isEmpty());
		// signType, serverType and currentKeySn sit at the top level of the answer beside
		// properties, not inside it.
		assertEquals(1, r.getIntValue("signType"));
		assertEquals("WEBSERVICE", r.getString("serverType"));
		assertEquals("demo", r.getString("currentKeySn"));
	}

	@Test
	public void unknownActionIsNotFound() throws Exception {
		// call prefixes the body with the three-digit status, so the servlet's 404 shows as the
		// start of the text.
		assertTrue(WebApp.call("NoSuchThing").startsWith("404"));
	}

	@Test
	public void runSignatureThenListIt() throws Exception {
		JSONObject p = WebApp.stamp("doc-run", "appName", "app", "styleLeft", "10", "signText", "Zhang San");
		String id = p.getString("signatureId");
		assertEquals("demo", p.getString("keySN"));
		assertEquals("true", p.getString("enableMove"));
		assertEquals("公章", p.getJSONObject("signature").getString("signName"));
		BufferedImage img = image(p.getString("signatureImgData"));
		// The seal image on disk gives the height of the seal alone, so the rows from there down
		// can only hold the signText drawn beneath it.
		int sealHeight = ImageIO.read(new File("stubs/server/seal0.png")).getHeight();
		assertTrue("text below the seal", img.getHeight() > sealHeight);
		boolean red = false;
		// Scans every pixel below the seal for pure red, the colour the text is expected to have.
		for (int y = sealHeight; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				red |= img.getRGB(x, y) == 0xFFFF0000;
			}
		}
		assertTrue("text in textinfo.fontColor", red);
		// signatureIds is ;-separated; the unknown id "other" is skipped, so only the one stamped
		// seal comes back.
		JSONArray list = WebApp.post("GetSignaturesByDocument", "documentId", "doc-run", "signatureIds", id + ";other")
				.getJSONObject("properties").getJSONArray("signatures");
		assertEquals(1, list.size());
		JSONObject seal = list.getJSONObject(0).getJSONObject("signature");
		assertEquals("div1", seal.getString("elemId"));
		// styleLeft given at stamping comes back as left, and appName as appName.
		assertEquals("10", seal.getString("left"));
		assertEquals("app", seal.getString("appName"));
	}

	@Test
	public void runSignatureWithWrongPasswordIsRefused() throws Exception {
		JSONObject r = WebApp.post("RunSignature", "documentId", "doc-bad", "keySN", "demo", "keyPassword", "bad", "signVal", "公章");
		assertTrue(r.getBooleanValue("error"));
		assertEquals("密码错误！", r.getString("errorMsg"));
	}

	/** A changed or a missing protected field is named, and the image is crossed out. */
	@Test
	public void checkSignatureNamesModifiedFields() throws Exception {
		String id = WebApp.stamp("doc-check").getString("signatureId");
		// Each checked seal is given as element;document;signature id, and the answer's properties
		// are keyed by the element id div1.
		String signatures = "div1;doc-check;" + id;
		JSONObject p = WebApp.post("CheckSignature", "signatures", signatures, "protectedData", WebApp.DATA)
				.getJSONObject("properties").getJSONObject("div1");
		assertFalse(p.getBooleanValue("isModified"));
		assertTrue(p.getJSONArray("modifiedData").isEmpty());
		assertFalse(crossed(image(p.getString("signatureImgData"))));
		// Changing amount from 100 to 200 reports only amount as modified and crosses out the
		// image.
		p = WebApp.post("CheckSignature", "signatures", signatures, "protectedData", WebApp.DATA.replace("100", "200"))
				.getJSONObject("properties").getJSONObject("div1");
		assertTrue(p.getBooleanValue("isModified"));
		assertEquals("[\"amount\"]", p.getString("modifiedData"));
		assertTrue(crossed(image(p.getString("signatureImgData"))));
		// Here the data comes as XML instead of protectedData and lacks title, so the missing
		// title is reported as modified.
		p = WebApp.post("CheckSignature", "signatures", signatures, "xmlValue", "<data><amount>100</amount></data>", "ie6", "true")
				.getJSONObject("properties").getJSONObject("div1");
		assertEquals("[\"title\"]", p.getString("modifiedData"));
		String time = p.getString("signatureTime");
		// GetSignImg with the signature time from the last check serves the crossed-out image as
		// well.
		assertTrue(crossed(ImageIO.read(new URL(WebApp.url + "/action/GetSignImg?documentId=doc-check&signatureId=" + id
				+ "&signatureTime=" + time))));
		assertEquals("签名数据验证正常！", WebApp.post("VerifySign", "documentId", "doc-check", "signatureId", id,
				"protectedData", WebApp.DATA).getString("errorMsg"));
		assertEquals("签名数据被篡改！", WebApp.post("VerifySign", "documentId", "doc-check", "signatureId", id,
				"protectedData", WebApp.DATA.replace("Contract", "Other")).getString("errorMsg"));
	}

	/** RunCert signs a stored seal; GetCertificate, GetSignInfo and VerifyCert show it. */
	@Test
	public void runCertSignsStoredSeal() throws Exception {
		String id = WebApp.stamp("doc-cert").getString("signatureId");
		String[] seal = { "documentId", "doc-cert", "signatureId", id };
		String signatures = "div1;doc-cert;" + id;
		// Before RunCert the seal has no digital signature: GetCertificate says so, GetSignInfo
		// marks it unsigned and VerifyCert fails.
		assertTrue(WebApp.post("GetCertificate", seal).getString("errorMsg").endsWith("未做数字签名！"));
		assertEquals("false", WebApp.post("GetSignInfo", "signatures", signatures).getJSONObject("properties")
				.getJSONArray("certificates").getJSONObject(0).getString("signed"));
		assertTrue(WebApp.post("VerifyCert", seal).getBooleanValue("error"));
		assertEquals("数字签名成功！", WebApp.post("RunCert", seal).getString("errorMsg"));
		JSONObject cert = WebApp.post("GetCertificate", seal).getJSONObject("properties").getJSONObject("certificate");
		assertEquals("Demo Seal", cert.getString("subjectName"));
		assertEquals("SHA256withRSA", cert.getString("sigAlgName"));
		JSONObject info = WebApp.post("GetSignInfo", "signatures", signatures).getJSONObject("properties");
		assertEquals("true", info.getJSONArray("certificates").getJSONObject(0).getString("signed"));
		assertEquals(id, info.getJSONArray("signatures").getJSONObject(0).getString("signatureId"));
		assertFalse(WebApp.post("VerifyCert", seal).getBooleanValue("error"));
		// An unknown signature id is named in the error message of both RunCert and GetSignInfo.
		assertEquals("signatureId[nope]数据不存在！", WebApp.post("RunCert", "documentId", "doc-cert", "signatureId", "nope")
				.getString("errorMsg"));
		JSONObject r = WebApp.post("GetSignInfo", "signatures", "div1;doc-cert;nope");
		assertTrue(r.getBooleanValue("error"));
		assertEquals("signatureId[nope]数据不存在！", r.getString("errorMsg"));
	}

	/** autoCert signs at once; UpdateProp changes the seal, and VerifyCert then finds it changed. */
	@Test
	public void autoCertSealChangedAfterSigning() throws Exception {
		JSONObject p = WebApp.stamp("doc-auto", "xmlValue", "<data><title>Contract</title></data>", "autoCert", "true",
				"ie6", "true", "backGetPwd", "true", "signMethod", "0");
		assertEquals("MA==", p.getString("signatureTime"));
		String[] seal = { "documentId", "doc-auto", "signatureId", p.getString("signatureId") };
		assertFalse(WebApp.post("GetCertificate", seal).getBooleanValue("error"));
		assertFalse(WebApp.post("VerifySign", WebApp.concat(seal, "xmlValue", "<data><title>Contract</title></data>"))
				.getBooleanValue("error"));
		assertFalse(WebApp.post("VerifyCert", seal).getBooleanValue("error"));
		// prop carries Base64 of NAME=value to set and removeprop names a property to drop, and
		// either may be sent without the other.
		String prop = Base64.getEncoder().encodeToString("APPNAME=other".getBytes("UTF-8"));
		assertFalse(WebApp.post("UpdateProp", WebApp.concat(seal, "prop", prop, "removeprop", "EXTPARAM")).getBooleanValue("error"));
		prop = Base64.getEncoder().encodeToString("APPNAME=third".getBytes("UTF-8"));
		assertFalse("without removeprop", WebApp.post("UpdateProp", WebApp.concat(seal, "prop", prop)).getBooleanValue("error"));
		assertFalse("without prop", WebApp.post("UpdateProp", WebApp.concat(seal, "removeprop", "EXTPARAM")).getBooleanValue("error"));
		// The last prop sent wins, so appName reads third.
		assertEquals("third", WebApp.post("GetSignaturesByDocument", "documentId", "doc-auto").getJSONObject("properties")
				.getJSONArray("signatures").getJSONObject(0).getJSONObject("signature").getString("appName"));
		// Changing the seal after the autoCert signing makes VerifyCert report an error.
		assertTrue(WebApp.post("VerifyCert", seal).getBooleanValue("error"));
	}

	/** DelSignature needs the seal's password; RemoveSignature removes the listed seals, or all. */
	@Test
	public void delAndRemoveSignatures() throws Exception {
		String first = WebApp.stamp("doc-del").getString("signatureId");
		String second = WebApp.stamp("doc-del").getString("signatureId");
		String third = WebApp.stamp("doc-del").getString("signatureId");
		// DelSignature checks the seal's password before deleting; the wrong one leaves all three
		// seals in place.
		assertEquals("密码错误！", WebApp.post("DelSignature", "documentId", "doc-del", "signatureId", first, "keyPassword", "bad")
				.getString("errorMsg"));
		assertFalse(WebApp.post("DelSignature", "documentId", "doc-del", "signatureId", first, "keyPassword", "123456")
				.getBooleanValue("error"));
		assertEquals(2, count("doc-del"));
		// Removing second leaves third as the only listed seal; with no signatureIds,
		// RemoveSignature clears the whole document.
		assertFalse(WebApp.post("RemoveSignature", "documentId", "doc-del", "signatureIds", second).getBooleanValue("error"));
		assertEquals(third, WebApp.post("GetSignaturesByDocument", "documentId", "doc-del").getJSONObject("properties")
				.getJSONArray("signatures").getJSONObject(0).getString("signatureId"));
		assertFalse(WebApp.post("RemoveSignature", "documentId", "doc-del").getBooleanValue("error"));
		assertEquals(0, count("doc-del"));
	}

	private static int count(String documentId) throws Exception {
		return WebApp.post("GetSignaturesByDocument", "documentId", documentId).getJSONObject("properties")
				.getJSONArray("signatures").size();
	}

	/** A stored signature that does not parse is reported with its id. */
	@Test
	public void unparsableSignatureIsReported() throws Exception {
		HtmlSignature hs = new HtmlSignature();
		hs.setDocumentId("doc-broken");
		hs.setSignatureId("broken");
		hs.setSignature("not a signature");
		// Writes a row straight into the store, past the actions, so malformed signature text
		// reaches the listing; save does not use the request or response, so nulls are passed.
		new PhoneSignatureServer().save(hs, null, null);
		JSONObject r = WebApp.post("GetSignaturesByDocument", "documentId", "doc-broken");
		assertTrue(r.getBooleanValue("error"));
		// The error names the signature id in brackets.
		assertTrue(r.getString("errorMsg").startsWith("签章[broken]数据错误"));
	}
}
