/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core.beans;

/** The name of a signature property. */
public class KgSignName {
	public static final KgSignName KEYSN = new KgSignName("KEYSN");
	/** The seal name, Base64 of UTF-8. */
	public static final KgSignName SIGNATURENAME = new KgSignName("SIGNATURENAME");
	public static final KgSignName ENABLEMOVE = new KgSignName("ENABLEMOVE");
	public static final KgSignName SIGNATUREID = new KgSignName("SIGNATUREID");
	public static final KgSignName DOCUMENTID = new KgSignName("DOCUMENTID");
	public static final KgSignName DOCUMENTNAME = new KgSignName("DOCUMENTNAME");
	public static final KgSignName APPNAME = new KgSignName("APPNAME");
	public static final KgSignName ELEMID = new KgSignName("ELEMID");
	public static final KgSignName LEFT = new KgSignName("LEFT");
	public static final KgSignName TOP = new KgSignName("TOP");
	public static final KgSignName SIGNATUREORDER = new KgSignName("SIGNATUREORDER");
	public static final KgSignName EXTPARAM = new KgSignName("EXTPARAM");
	public static final KgSignName EXTPARAM1 = new KgSignName("EXTPARAM1");
	public static final KgSignName EXTPARAM2 = new KgSignName("EXTPARAM2");
	public static final KgSignName IP = new KgSignName("IP");
	public static final KgSignName SIGNTIME = new KgSignName("SIGNTIME");
	public static final KgSignName SIGNTEXT = new KgSignName("SIGNTEXT");

	private final String name;

	public KgSignName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
