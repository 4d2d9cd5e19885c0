/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class KgProperties {
	/** True unless the setting encoding names another charset. */
	public static boolean isUTF8() {
		String encoding = KgXmlProperties.getProperty("encoding");
		return encoding == null || StandardCharsets.UTF_8.equals(Charset.forName(encoding));
	}
}
