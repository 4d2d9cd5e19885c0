/*
 * Reads the inherited XML-backed properties once, when the class is first loaded, and turns them
 * into static settings: the seal type and one text-info style object. The static block picks the
 * seal type, logs the relevant settings at error level, then fills the style object. After that,
 * getSealType and getKgTextInfoEx only return those fixed values, while get and getKeyPath read
 * the properties on each call.
 */
package com.kg.utils;

import com.kg.commons.KgXmlProperties;
import com.kg.core.beans.KgTextInfoEx;
import com.kg.services.base.beans.enums.TextInfoPosType;
import com.kg.services.sign.ISignManager;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 描述：相关文件的读取
 * </pre>
 */
public class KgWebProperties extends KgXmlProperties{
	
	private final static Logger logger = Logger.getLogger(KgWebProperties.class);
	
	
	
	/**
	 * 盖章类型
	 */
	protected static ISignManager.SealType SEALTYPE = ISignManager.SealType.SERVER;
	
	/**
	 * 服务器地址
	 */
	public static final String SERVERURL = "iSignatureServer.url";
	public static final String SERVERTYPE = "ServerType";
	
	public static final String SINGATURE_IMPLEMENT = "singature.implement";
	public static final String CERTIFICATE_IMPLEMENT = "certificate.implement";
		
	
	
	    public static final String TEXTINFO_DATE_ENABLE = "textinfo.date.enable";
  		public static final String TEXTINFO_DATEFORMAT = "textinfo.dateFormat";
  		public static final String TEXTINFO_POSITION = "textinfo.position";
  		public static final String TEXTINFO_ISBOLD = "textinfo.isBold";
  		public static final String TEXTINFO_FONTNAME = "textinfo.fontName";
  		public static final String TEXTINFO_FONTSIZE = "textinfo.fontSize";
  		public static final String TEXTINFO_FONTCOLOR = "textinfo.fontColor";
  		/**
  		 * Declared above the static block, so it is already built when setKgTextInfoEx fills it.
  		 * getKgTextInfoEx hands out this single shared instance, so a change made by any caller is
  		 * seen by all.
  		 */
  		protected static KgTextInfoEx textinfo = new KgTextInfoEx(null);
	static {
		if("0".equals(properties.get("SignType"))){
			SEALTYPE = ISignManager.SealType.KEY;
		}
		
		logger.error("SEALTYPE:"+SEALTYPE);
		
		logger.error("KG_WEB_INF:"+System.getProperty("KG_WEB_INF"));
		if(SEALTYPE.equals(ISignManager.SealType.SERVER)){
			logger.error("SERVERTYPE:"+properties.getProperty(SERVERTYPE));
			logger.error("KEYURL:"+properties.getProperty(SERVERURL));
		}
		logger.error("SINGATURE_IMPLEMENT:"+properties.getProperty(SINGATURE_IMPLEMENT));
		
		logger.error("TEXTINFO_DATE_ENABLE:"+properties.getProperty(TEXTINFO_DATE_ENABLE));
		logger.error("TEXTINFO_DATEFORMAT:"+properties.getProperty(TEXTINFO_DATEFORMAT));
		logger.error("TEXTINFO_POSITION:"+properties.getProperty(TEXTINFO_POSITION));
		logger.error("TEXTINFO_ISBOLD:"+properties.getProperty(TEXTINFO_ISBOLD));
		String fontName;
		try {
			// Reinterprets the stored ISO-8859-1 bytes as UTF-8 for the log line only;
			// setKgTextInfoEx stores the unconverted value. A missing font name throws
			// NullPointerException here, which is not caught and stops the class from loading.
			fontName = new String(properties.getProperty(TEXTINFO_FONTNAME).getBytes("ISO8859-1"), "UTF-8");
			logger.error("TEXTINFO_FONTNAME:"+fontName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		logger.error("TEXTINFO_FONTSIZE:"+properties.getProperty(TEXTINFO_FONTSIZE));
		logger.error("TEXTINFO_FONTCOLOR:"+properties.getProperty(TEXTINFO_FONTCOLOR));
		setKgTextInfoEx();
		
		logger.error("KEYFILE_PATH:"+properties.getProperty("keyfile.path"));		
		logger.error("CERTFILE_PATH:"+properties.getProperty("certfile.path"));
		
		logger.error("end");
	}
	
	private static void setKgTextInfoEx(){
		// Boolean.valueOf gives false for a missing or non-"true" value, while each
		// Integer.valueOf below throws on a missing or non-numeric value, so the size, position
		// and date-format keys must hold integers.
		boolean isBlod = Boolean.valueOf(properties.getProperty(TEXTINFO_ISBOLD));
		// textinfo.fontColor, parsed as hexadecimal. For example, "FF0000" gives red, and a non-hex
		// value throws NumberFormatException.
		int color = Integer.valueOf(properties.getProperty(TEXTINFO_FONTCOLOR),16); 
		 textinfo.setFontColor(color);
		 textinfo.setFontName(properties.getProperty(TEXTINFO_FONTNAME));
		 textinfo.setFontSize(Integer.valueOf(properties.getProperty(TEXTINFO_FONTSIZE)));
		 textinfo.setFontStyle(isBlod?1:0); 
		 textinfo.setPosType(TextInfoPosType.valueByPos(Integer.valueOf(properties.getProperty(TEXTINFO_POSITION))));
		 textinfo.setShowTime(Boolean.valueOf(properties.getProperty(TEXTINFO_DATE_ENABLE)));
		 textinfo.setTimeFormat(Integer.valueOf(properties.getProperty(TEXTINFO_DATEFORMAT)));
	}
	
	/**
	 * 获取当前盖章采用的类型
	 * getSealType(). 
	 *
	 * @return 盖章类型
	 *<pre>
	 */
	public static ISignManager.SealType getSealType(){
		return SEALTYPE;
	}
	public static String get(String key){
		return properties.getProperty(key);
	}
	public static KgTextInfoEx getKgTextInfoEx(){
		return textinfo;
	}
	/**
	 * 密钥文件的路径：keyfile.path + keySN + .key
	 */
	public static String getKeyPath(String keySN){
		// Plain concatenation with no separator: keyfile.path "/keys/" and keySN "demo" give
		// "/keys/demo.key", so the configured path must end with its own separator.
		return properties.getProperty("keyfile.path") + keySN + ".key";
	}
}
