package com.kg.web;

import org.junit.BeforeClass;

/** The seals of a key file with SignType 0 (KEY). */
public class KeyModeTest extends KeyTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start("key", "SignType", "0");
	}

	@Override
	protected String keyFile() {
		return "target/key/keys/demo.key";
	}

	@Override
	protected String password() {
		return "000000";
	}
}
