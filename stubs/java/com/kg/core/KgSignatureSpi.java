/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kg.commons.KgException;
import com.kg.commons.KgProperties;
import com.kg.commons.KgSignatureError;
import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSealInfo;
import com.kg.core.beans.KgSignName;
import com.kg.services.base.beans.KgReusltName;
import com.kg.services.base.beans.Result;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An existing signature. The stand-in does locally what the signature server at the url would:
 * it does not call the url.
 */
public class KgSignatureSpi extends AKgSignature {
	private boolean noVerify;

	/** Parses a signature string; one that does not parse throws. */
	public static KgSignatureSpi create(String signature) {
		KgSignatureSpi spi = new KgSignatureSpi();
		try {
			JSONObject o = JSON.parseObject(new String(Base64.getDecoder().decode(signature), StandardCharsets.UTF_8));
			for (Map.Entry<String, Object> e : o.getJSONObject("props").entrySet()) {
				spi.props.put(e.getKey(), String.valueOf(e.getValue()));
			}
			for (Map.Entry<String, Object> e : o.getJSONObject("digests").entrySet()) {
				spi.digests.put(e.getKey(), String.valueOf(e.getValue()));
			}
			spi.image = o.getString("image");
			spi.cert = o.getString("cert");
			spi.certSign = o.getString("certSign");
		} catch (RuntimeException e) {
			throw new KgException(KgSignatureError.SIGNATURE_FORMAT_ERROR);
		}
		return spi;
	}

	public static KgSignatureSpi create(KgSignatureExec exec) {
		return create(exec.toSignature());
	}

	public KgSealInfo getKgSealInfo() {
		KgSealInfo info = new KgSealInfo();
		info.setSignatureId(get(KgSignName.SIGNATUREID));
		info.setDocumentId(get(KgSignName.DOCUMENTID));
		info.setElemId(get(KgSignName.ELEMID));
		info.setKeySn(get(KgSignName.KEYSN));
		String name = get(KgSignName.SIGNATURENAME);
		info.setSignName(name == null ? null : new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8));
		info.setAppName(get(KgSignName.APPNAME));
		info.setSignTime(get(KgSignName.SIGNTIME));
		info.setLeft(get(KgSignName.LEFT));
		info.setTop(get(KgSignName.TOP));
		info.setEnableMove(get(KgSignName.ENABLEMOVE));
		return info;
	}

	/** This check passes without comparing. */
	public void setNoVerify() {
		noVerify = true;
	}

	/** An error when a protected field's digest differs or the field is missing; their names under RESULT_VALID_DATA_ERRORMSG. */
	public Result verifySignature(List<KgProtectedData> datas) {
		List<String> modified = new ArrayList<String>();
		if (!noVerify) {
			Map<String, String> given = new HashMap<String, String>();
			for (KgProtectedData data : datas) {
				given.put(data.getFieldName(), digest(data.getFieldValue(), KgProperties.isUTF8()));
			}
			for (Map.Entry<String, String> e : digests.entrySet()) {
				if (!e.getValue().equals(given.get(e.getKey()))) {
					modified.add(e.getKey());
				}
			}
		}
		Result result = new Result();
		result.setError(!modified.isEmpty());
		if (result.isError()) {
			result.setErrMsg("签名数据被篡改：" + modified);
		}
		result.put(KgReusltName.RESULT_VALID_DATA_ERRORMSG, modified);
		return result;
	}

	public Result verifySignature(String xml) {
		return verifySignature(xmlToList(xml));
	}

	/** The digests match and, when digitally signed, certSign verifies. */
	public boolean verifySign(List<KgProtectedData> datas, String url) {
		return !verifySignature(datas).isError() && (cert == null || certVerifies());
	}

	/** The seal image; an odd type draws a red cross over it. */
	public BufferedImage getSignatureImage(int type) {
		BufferedImage img = readImage(image);
		if (type % 2 == 1) {
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(Math.max(2, img.getWidth() / 20)));
			g.drawLine(0, 0, img.getWidth(), img.getHeight());
			g.drawLine(img.getWidth(), 0, 0, img.getHeight());
			g.dispose();
		}
		return img;
	}

	/** Null when not digitally signed. */
	public X509Certificate getCertificate() {
		if (cert == null) {
			return null;
		}
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(cert)));
		} catch (GeneralSecurityException e) {
			throw new KgException(e);
		}
	}

	/** Digitally signs; gives the new signature string. */
	public String runCert(String url) {
		sign();
		return toSignature();
	}

	private boolean certVerifies() {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(getCertificate());
			s.update(signedData());
			return s.verify(Base64.getDecoder().decode(certSign));
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	public Result verifyCert(String url) {
		Result result = new Result();
		result.setError(true);
		if (cert == null) {
			result.setErrMsg("当前印章未做数字签名！");
		} else if (!certVerifies()) {
			result.setErrMsg("数字签名验证失败，签章数据已被修改！");
		} else {
			try {
				getCertificate().checkValidity();
				result.setError(false);
				result.setErrMsg("数字签名验证正常！");
			} catch (GeneralSecurityException e) {
				result.setErrMsg("证书不在有效期内！");
			}
		}
		return result;
	}

	/** The signature string after SetProp and removeProp. */
	public String complete() {
		return toSignature();
	}
}
