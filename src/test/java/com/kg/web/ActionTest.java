package com.kg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The actions with the shipped settings (SERVER). */
public class ActionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start("server");
	}

	@Test
	public void getSignaturesByDocumentOfNewDocument() throws Exception {
		JSONObject r = WebApp.post("GetSignaturesByDocument", "documentId", "doc-new");
		assertFalse(r.getBooleanValue("error"));
		assertTrue(r.getJSONObject("properties").getJSONArray("signatures").isEmpty());
		assertEquals(1, r.getIntValue("signType"));
		assertEquals("demo", r.getString("currentKeySn"));
	}

	@Test
	public void unknownActionIsNotFound() throws Exception {
		assertTrue(WebApp.call("NoSuchThing").startsWith("404"));
	}
}
