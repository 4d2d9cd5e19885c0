/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core;

import com.alibaba.fastjson.JSONObject;
import com.kg.commons.KgException;
import com.kg.commons.KgXmlProperties;
import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSignName;
import com.kg.services.cert.ICertSignature;
import com.kg.services.cert.beans.KgCertificate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A signature: Base64 of the UTF-8 JSON {props, image (the seal PNG, Base64), digests (protected
 * field to Base64 SHA-256 of its value) and, once digitally signed, cert and certSign}.
 */
public abstract class AKgSignature {
	protected Map<String, String> props = new TreeMap<String, String>();
	protected String image;
	protected Map<String, String> digests = new TreeMap<String, String>();
	protected String cert;
	protected String certSign;
	protected ICertSignature certSignature;

	public String get(KgSignName name) {
		return props.get(name.getName());
	}

	public void SetProp(KgSignName name, String value) {
		if (value == null) {
			props.remove(name.getName());
		} else {
			props.put(name.getName(), value);
		}
	}

	public void removeProp(KgSignName name) {
		props.remove(name.getName());
	}

	public void setCertSignature(ICertSignature certSignature) {
		this.certSignature = certSignature;
	}

	/** The charset of the digests: UTF-8, or the setting encoding. */
	protected static Charset charset(boolean utf8) {
		return utf8 ? StandardCharsets.UTF_8 : Charset.forName(KgXmlProperties.getProperty("encoding"));
	}

	protected static String digest(String value, boolean utf8) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((value == null ? "" : value).getBytes(charset(utf8)));
			return Base64.getEncoder().encodeToString(d);
		} catch (NoSuchAlgorithmException e) {
			throw new KgException(e);
		}
	}

	/** What certSign covers: the props, the image and the digests, in this order. */
	protected byte[] signedData() {
		return (JSONObject.toJSONString(props) + "\n" + image + "\n" + JSONObject.toJSONString(digests)).getBytes(StandardCharsets.UTF_8);
	}

	/** Digitally signs with the ICertSignature set, else with the certificate of the settings. */
	protected void sign() {
		ICertSignature cs = certSignature != null ? certSignature
				: new KgCertificate(KgXmlProperties.getProperty("certfile.path"), KgXmlProperties.getProperty("certfile.password"));
		try {
			certSign = Base64.getEncoder().encodeToString(cs.sign(signedData()));
			cert = Base64.getEncoder().encodeToString(cs.getCertificate().getEncoded());
		} catch (CertificateEncodingException e) {
			throw new KgException(e);
		}
	}

	/** The signature string. */
	protected String toSignature() {
		JSONObject o = new JSONObject(true);
		o.put("props", props);
		o.put("image", image);
		o.put("digests", digests);
		o.put("cert", cert);
		o.put("certSign", certSign);
		return Base64.getEncoder().encodeToString(o.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	protected static BufferedImage readImage(String png) {
		try {
			return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
		} catch (IOException e) {
			throw new KgException(e);
		}
	}

	/** Each child element of the root: name = tag, value = text. */
	public List<KgProtectedData> xmlToList(String xml) {
		List<KgProtectedData> list = new ArrayList<KgProtectedData>();
		try {
			Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					list.add(new KgProtectedData(n.getNodeName(), n.getTextContent()));
				}
			}
		} catch (Exception e) {
			throw new KgException(e);
		}
		return list;
	}
}
