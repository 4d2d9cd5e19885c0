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
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the real web app in-process, once per test JVM, and calls its actions. */
public class WebApp {
	public static String url;

	/** The shipped settings, with an in-memory store and the given key/value pairs, in target/name. */
	public static void start(String name, String... settings) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("src/main/webapp/WEB-INF/signature.xml")) {
			p.loadFromXML(in);
		}
		p.setProperty("jdbc.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		File dir = new File("target/" + name);
		dir.mkdirs();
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

	/** The action's JSON answer. */
	public static JSONObject post(String action, String... fields) throws Exception {
		return JSON.parseObject(call(action, fields).substring(3));
	}
}
