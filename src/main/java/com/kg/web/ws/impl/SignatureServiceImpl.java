/*
 * Implements the signing web service. Signing and password calls pick a sign manager by the
 * configured seal type. They then fill the caller's KgSignParam either with the signature server
 * URL and server type or with the local key path for its key serial number, and default the sign
 * method to by-name. Inspection calls parse the given signature string with KgSignatureSpi and
 * delegate to it. Library KgException failures become IllegalArgumentException carrying the
 * library message, except in runCert, where they become RuntimeException. Methods with a general
 * catch log other exceptions and wrap them in RuntimeException.
 */
package com.kg.web.ws.impl;

import com.kg.commons.KgCommonsError;
import com.kg.commons.KgException;
import com.kg.commons.factory.NoProxyKgFactory;
import com.kg.core.KgSignatureExec;
import com.kg.core.KgSignatureSpi;
import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSignName;
import com.kg.core.beans.KgSignatureInfo;
import com.kg.services.base.beans.KgReusltName;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.base.beans.Result;
import com.kg.services.base.beans.enums.ServerType;
import com.kg.services.base.beans.enums.SignMethod;
import com.kg.services.sign.ISignManager;
import com.kg.services.sign.impl.ServerSignManager;
import com.kg.services.sign.impl.SignInfo;
import com.kg.utils.KgWebProperties;
import com.kg.web.ws.ISignatureService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.jws.WebService;

import org.apache.log4j.Logger;

@WebService(name = "signatureService", endpointInterface = "com.kg.web.ws.ISignatureService")
public class SignatureServiceImpl implements ISignatureService
{
	private static final Logger logger = Logger.getLogger(SignatureServiceImpl.class);
	/**
	 * Builds a parameter either from the key file path for keySN (KEY seal type) or for the
	 * signature server, with keySN as the key identifier and two null trailing arguments. It then
	 * asks the manager chosen by the same seal type for the seals it offers.
	 */
	public List<SignInfo> GetSignatureByKey(String keySN)
	{
		KgSignParam signParam = null;
		if (ISignManager.SealType.KEY.equals(KgWebProperties.getSealType()))
		{
			signParam = new KgSignParam().setByKey(KgWebProperties.getKeyPath(keySN));
		}
		else
		{
			signParam = new KgSignParam().setByServer(KgWebProperties.get("iSignatureServer.url"), ServerType.getType(KgWebProperties.get("ServerType")), keySN, null, null);
		}
		List<SignInfo> list = null;
		try
		{
			ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
			list = signManager.getSignInfos(signParam);
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}

		return list;
	}
	
	public String runSignatureByTag(KgSignParam kgSignParam, String propString, List<KgProtectedData> kgProtectedDatas, Properties prop)
	{
		// The instanceof check on the configured manager, not the seal type value, decides whether
		// the parameter points at the server or at the local key path.
		ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
		if (signManager instanceof ServerSignManager)
		{
			// The caller's KgSignParam is modified in place, and any URL, server type or sign type
			// it sent is overwritten.
			kgSignParam.setGetSignType(ISignManager.SealType.SERVER);
			kgSignParam.setKeyUrl(KgWebProperties.get("iSignatureServer.url"));
			kgSignParam.setServerType(ServerType.getType(KgWebProperties.get("ServerType")));
		}
		else
		{
			kgSignParam.setKeyUrl(KgWebProperties.getKeyPath(kgSignParam.getKeySn()));
		}
		// Only a missing sign method is defaulted; a method supplied by the caller is kept.
		if (kgSignParam.getSignMethod() == null)
		{
			kgSignParam.setSignMethod(SignMethod.GETSIGN_BY_NAME);
		}
		String signature = null;
		try
		{
			SignInfo signinfo = signManager.loadSignInfo(kgSignParam);
			// This IllegalArgumentException is not caught by the KgException handler below, so the
			// parameters are logged here instead.
			if (signinfo == null)
			{
				logger.error(kgSignParam);
				throw new IllegalArgumentException("签章不存在");
			}
			String documentId = null;
			String documentName = null;
			// documentId and documentName are optional; without prop both stay null when the exec
			// is created.
			if (prop != null)
			{
				documentName = prop.getProperty("documentName");
				documentId = prop.getProperty("documentId");
			}
			KgSignatureExec exec = KgSignatureExec.create(signinfo, documentId, documentName);
			logger.info("propString:"+propString);
			// propString holds comma-separated name=value pairs applied to the signature
			if (propString != null && propString.length() != 0) {
				// Only the first '=' splits a piece, so "a=1,b=x=y" sets a to 1 and b to x=y.
				// Empty pieces and pieces without '=' are skipped, and names and values are not
				// trimmed.
				String[] strings = propString.split(",");
				for(String string : strings) {
					if(string != null && string.length() != 0) {
						int i = string.indexOf("=");
						if (i != -1) {
							logger.info(string.substring(0, i)+":"+string.substring(i + 1));
							exec.SetProp(new KgSignName(string.substring(0, i)), string.substring(i + 1));
						}
					}
				}
			} 
			// null is passed where runSignature passes the caller's KgSignatureInfo.
			signature = exec.runSignature(null, kgProtectedDatas);
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		return signature;
	}

	/**
	 * Prepares the parameter and looks up the seal the same way as runSignatureByTag, but signs
	 * with the caller's KgSignatureInfo instead of name=value properties. Non-library exceptions
	 * are also logged and wrapped.
	 */
	public String runSignature(KgSignParam kgSignParam, List<KgProtectedData> kgProtectedDatas, KgSignatureInfo kgSignatureInfo, Properties prop)
	{
		ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
		if (signManager instanceof ServerSignManager)
		{
			kgSignParam.setGetSignType(ISignManager.SealType.SERVER);
			kgSignParam.setKeyUrl(KgWebProperties.get("iSignatureServer.url"));
			kgSignParam.setServerType(ServerType.getType(KgWebProperties.get("ServerType")));
		}
		else
		{
			kgSignParam.setKeyUrl(KgWebProperties.getKeyPath(kgSignParam.getKeySn()));
		}
		if (kgSignParam.getSignMethod() == null)
		{
			kgSignParam.setSignMethod(SignMethod.GETSIGN_BY_NAME);
		}
		String signature = null;
		try
		{
			SignInfo signinfo = signManager.loadSignInfo(kgSignParam);
			if (signinfo == null)
			{
				logger.error(kgSignParam);
				throw new IllegalArgumentException("签章不存在");
			}
			String documentId = null;
			String documentName = null;
			if (prop != null)
			{
				documentName = prop.getProperty("documentName");
				documentId = prop.getProperty("documentId");
			}
			KgSignatureExec exec = KgSignatureExec.create(signinfo, documentId, documentName);
			signature = exec.runSignature(kgSignatureInfo, kgProtectedDatas);
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
		return signature;
	}

	/**
	 * Delegates to the library with the configured signature server URL.
	 */
	public String runCert(String signature)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			return spi.runCert(KgWebProperties.get("iSignatureServer.url"));
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new RuntimeException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when the verification result has no error, so null means the data matched.
	 * Otherwise it returns the entry stored under RESULT_VALID_DATA_ERRORMSG, cast unchecked to a
	 * list of strings.
	 */
	public List<String> checkSignature(String signature, List<KgProtectedData> kgProtectedDatas)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			Result result = spi.verifySignature(kgProtectedDatas);
			if (!result.isError())
				return null;
			return (List<String>) result.get(KgReusltName.RESULT_VALID_DATA_ERRORMSG);
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * The boolean comes straight from the library, checked with the configured signature server
	 * URL.
	 */
	public boolean verifySign(String signature, List<KgProtectedData> kgProtectedDatas)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			return spi.verifySign(kgProtectedDatas, KgWebProperties.get("iSignatureServer.url"));
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Renders the image for imgType and encodes it as PNG in memory. An encoding IOException
	 * becomes the picture KgException, which the outer handler turns into
	 * IllegalArgumentException.
	 */
	public byte[] getSignImg(String signature, int imgType)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			BufferedImage bi = spi.getSignatureImage(imgType);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				ImageIO.write(bi, "png", baos);
			}
			catch (IOException e)
			{
				throw new KgException(KgCommonsError.SYSTEM_PICTURE_ERROR);
			}
			return baos.toByteArray();
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the library's Result unchanged, using the configured signature server URL.
	 */
	public Result verifyCert(String signature)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			return spi.verifyCert(KgWebProperties.get("iSignatureServer.url"));
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Prepares the parameter exactly as the signing methods do before asking the manager to change
	 * the password; only KgException is translated.
	 */
	public void changPwd(KgSignParam kgSignParam, String newPwd)
	{
		try
		{
			ISignManager signManager = (ISignManager) NoProxyKgFactory.getManager(ISignManager.class, KgWebProperties.getSealType());
			if (signManager instanceof ServerSignManager)
			{
				kgSignParam.setGetSignType(ISignManager.SealType.SERVER);
				kgSignParam.setKeyUrl(KgWebProperties.get("iSignatureServer.url"));
				kgSignParam.setServerType(ServerType.getType(KgWebProperties.get("ServerType")));
			}
			else
			{
				kgSignParam.setKeyUrl(KgWebProperties.getKeyPath(kgSignParam.getKeySn()));
			}
			if (kgSignParam.getSignMethod() == null)
			{
				kgSignParam.setSignMethod(SignMethod.GETSIGN_BY_NAME);
			}
			signManager.changePwd(kgSignParam, newPwd);
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
	}

	/**
	 * Reads one named value from the parsed signature.
	 */
	public String getKey(String signature, String key)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			return spi.get(new KgSignName(key));
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Returns the element id from the parsed signature's seal info.
	 */
	public String getDivId(String signature)
	{
		try
		{
			KgSignatureSpi spi = KgSignatureSpi.create(signature);
			return spi.getKgSealInfo().getElemId();
		}
		catch (KgException e)
		{
			logger.error(e, e);
			throw new IllegalArgumentException(e.getMsg(), e);
		}
		catch (Exception e)
		{
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}
}
