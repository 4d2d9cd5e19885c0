package com.kg.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the real web app in-process, once per test JVM, and calls its actions. */
public class WebApp {
	public static String url;

	/**
	 * The shipped settings in target/name, with an in-memory store, copies of the demo keys there (so
	 * that ChangePwd leaves stubs/ alone) and the given key/value pairs.
	 */
	public static void start(String name, String... settings) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("src/main/webapp/WEB-INF/signature.xml")) {
			p.loadFromXML(in);
		}
		File dir = new File("target/" + name);
		for (String keys : new String[] { "keys", "server" }) {
			new File(dir, keys).mkdirs();
			for (File f : new File("stubs/" + keys).listFiles()) {
				Files.copy(f.toPath(), new File(dir, keys + "/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		p.setProperty("keyfile.path", dir + "/keys/");
		p.setProperty("iSignatureServer.url", dir + "/server");
		p.setProperty("jdbc.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "signature.xml"))) {
			p.storeToXML(out, null);
		}
		System.setProperty("KG_WEB_INF", dir.getPath());
		Server server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** POSTs the form fields (name, value, ...) to /action/name; the answer's body. */
	public static String call(String action, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url + "/action/" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
			return c.getResponseCode() + (s.useDelimiter("\\A").hasNext() ? s.next() : "");
		}
	}

	public static final String DATA = "[{\"fieldName\":\"title\",\"fieldValue\":\"Contract\"},{\"fieldName\":\"amount\",\"fieldValue\":\"100\"}]";

	/** RunSignature of the demo key's first seal (SERVER password) on the document, over DATA; its properties. */
	public static JSONObject stamp(String documentId, String... fields) throws Exception {
		String[] all = { "documentId", documentId, "keySN", "demo", "keyPassword", "123456", "signVal", "公章", "elemId", "div1",
				"protectedData", DATA };
		return post("RunSignature", concat(all, fields)).getJSONObject("properties");
	}

	public static String[] concat(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/** The action's JSON answer. */
	public static JSONObject post(String action, String... fields) throws Exception {
		return JSON.parseObject(call(action, fields).substring(3));
	}
}
