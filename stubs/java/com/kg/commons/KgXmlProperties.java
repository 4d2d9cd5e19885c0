/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings loaded once from ${KG_WEB_INF}/signature.xml. */
public class KgXmlProperties {
	protected static Properties properties = new Properties();

	static {
		try (InputStream in = new FileInputStream(new File(System.getProperty("KG_WEB_INF"), "signature.xml"))) {
			properties.loadFromXML(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}
}
