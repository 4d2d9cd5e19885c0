/*
 * Keeps signatures in the database named by the jdbc.url setting, with a fresh connection per call
 * and the KG_SIGNATURE table created on the first connect. Writes go through execute and reads
 * through query. Both bind every parameter as a string in order and close the connection in a
 * finally block. Filtered lookups load all rows of a document in ID order and filter them in
 * memory, and the single lookup and the multi-remove build on those.
 */
package com.kg.service;

import com.kg.services.cert.beans.KgCertificate;
import com.kg.utils.KgWebProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：签章数据保存在 jdbc.url 指定的数据库中，表不存在时自动创建
 * </pre>
 */
public class PhoneSignatureServer extends APhoneSignatureServer {

	static {
		// Registers the H2 driver so DriverManager can resolve jdbc:h2 URLs; a missing driver
		// fails class initialisation instead of every later connect.
		try {
			Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Set only after CREATE TABLE succeeds, and read and written only inside the synchronized
	 * connect, so later connects skip the statement.
	 */
	private static boolean created;

	/** 打开数据库连接，第一次时创建签章表 */
	private static synchronized Connection connect() throws SQLException {
		Connection conn = DriverManager.getConnection(KgWebProperties.get("jdbc.url"));
		if (!created) {
			conn.createStatement().execute("CREATE TABLE IF NOT EXISTS KG_SIGNATURE (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
					+ " DOCUMENT_ID VARCHAR(255), SIGNATURE_ID VARCHAR(64), SIGNATURE CLOB)");
			created = true;
		}
		return conn;
	}

	/**
	 * Binds params to placeholders 1..n in the order given, so callers must pass values in the
	 * order the ? marks appear; update, for example, passes signature, documentId, signatureId.
	 */
	private static PreparedStatement prepare(Connection conn, String sql, String... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps;
	}

	private boolean execute(String sql, String... params) throws SQLException {
		Connection conn = connect();
		try {
			// Returns true whenever the statement runs, even when it matches no row; a database
			// failure propagates as SQLException.
			prepare(conn, sql, params).executeUpdate();
			return true;
		} finally {
			conn.close();
		}
	}

	private List<HtmlSignature> query(String sql, String... params) throws SQLException {
		Connection conn = connect();
		try {
			ResultSet rs = prepare(conn, sql, params).executeQuery();
			List<HtmlSignature> list = new ArrayList<HtmlSignature>();
			// Columns are read by position, so the SELECT must list DOCUMENT_ID, SIGNATURE_ID,
			// SIGNATURE in that order.
			while (rs.next()) {
				HtmlSignature hs = new HtmlSignature();
				hs.setDocumentId(rs.getString(1));
				hs.setSignatureId(rs.getString(2));
				hs.setSignature(rs.getString(3));
				list.add(hs);
			}
			return list;
		} finally {
			conn.close();
		}
	}

	public boolean save(HtmlSignature psData, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return execute("INSERT INTO KG_SIGNATURE (DOCUMENT_ID, SIGNATURE_ID, SIGNATURE) VALUES (?, ?, ?)",
				psData.getDocumentId(), psData.getSignatureId(), psData.getSignature());
	}

	public boolean update(HtmlSignature psData, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return execute("UPDATE KG_SIGNATURE SET SIGNATURE = ? WHERE DOCUMENT_ID = ? AND SIGNATURE_ID = ?",
				psData.getSignature(), psData.getDocumentId(), psData.getSignatureId());
	}

	public List<HtmlSignature> getSignatures(String documentId, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return query("SELECT DOCUMENT_ID, SIGNATURE_ID, SIGNATURE FROM KG_SIGNATURE WHERE DOCUMENT_ID = ? ORDER BY ID", documentId);
	}

	public List<HtmlSignature> getSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		List<HtmlSignature> list = new ArrayList<HtmlSignature>();
		// For a document with rows s1 and s2 and signatureIds {"s2","x"}, only s2 is kept, in ID
		// order; ids with no stored row are ignored.
		for (HtmlSignature hs : getSignatures(documentId, request, response)) {
			if (Arrays.asList(signatureIds).contains(hs.getSignatureId())) {
				list.add(hs);
			}
		}
		return list;
	}

	public HtmlSignature getSignature(String documentId, String signatureId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		List<HtmlSignature> list = getSignatures(documentId, new String[] { signatureId }, request, response);
		// When several rows share the ids, the earliest inserted one is returned; null when there
		// is none.
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean removeSignatureBySignatureId(String documentId, String signatureId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return execute("DELETE FROM KG_SIGNATURE WHERE DOCUMENT_ID = ? AND SIGNATURE_ID = ?", documentId, signatureId);
	}

	public boolean removeSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Each id is deleted over its own connection with no shared transaction, and true is
		// returned however many rows went.
		for (String signatureId : signatureIds) {
			removeSignatureBySignatureId(documentId, signatureId, request, response);
		}
		return true;
	}

	public boolean removeAllSignatureByDocumentId(String documentId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return execute("DELETE FROM KG_SIGNATURE WHERE DOCUMENT_ID = ?", documentId);
	}

	public KgCertificate getCertificate(String keyUri, String password, String appName, String elementId,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Builds the certificate from keyUri and password alone; the other arguments are not used.
		return new KgCertificate(keyUri, password);
	}
}
