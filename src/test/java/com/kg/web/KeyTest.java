package com.kg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The seals of a key and its password, in the mode and with the password of a subclass. */
public abstract class KeyTest {

	/** The key file of the demo key in this mode. */
	protected abstract String keyFile();

	protected abstract String password();

	/** Lists both seals of the demo key, without their images; an unknown key is an error. */
	@Test
	public void getSignatureByKey() throws Exception {
		JSONObject p = WebApp.post("GetSignatureByKey", "keySN", "demo", "keyPassword", password()).getJSONObject("properties");
		assertEquals("demo", p.getString("keySN"));
		JSONArray seals = p.getJSONArray("signatures");
		assertEquals(2, seals.size());
		assertEquals("合同专用章", seals.getJSONObject(1).getString("signName"));
		assertEquals(1, seals.getJSONObject(1).getIntValue("signIndex"));
		assertFalse(seals.getJSONObject(0).containsKey("signData"));
		JSONObject r = WebApp.post("GetSignatureByKey", "keySN", "nobody");
		assertTrue(r.getBooleanValue("error"));
		assertEquals("密钥不存在！", r.getString("errorMsg"));
	}

	/** Changes the password in the key file and back; a wrong old password is refused. */
	@Test
	public void changePwd() throws Exception {
		JSONObject r = WebApp.post("ChangePwd", "keySN", "demo", "signVal", "公章", "oldPwd", password(), "newPwd", "654321x");
		assertFalse(r.getBooleanValue("error"));
		assertTrue(new String(Files.readAllBytes(Paths.get(keyFile())), "UTF-8").contains("password=654321x\n"));
		r = WebApp.post("ChangePwd", "keySN", "demo", "oldPwd", password(), "newPwd", "1");
		assertTrue(r.getBooleanValue("error"));
		assertEquals("密码错误！", r.getString("errorMsg"));
		assertFalse(WebApp.post("ChangePwd", "keySN", "demo", "oldPwd", "654321x", "newPwd", password()).getBooleanValue("error"));
	}
}
