/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.cert.beans;

import com.kg.commons.KgException;
import com.kg.services.cert.ICertSignature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;

/** The first key entry of a PKCS#12 file; signs with SHA256withRSA. */
public class KgCertificate implements ICertSignature {
	private PrivateKey key;
	private X509Certificate certificate;

	public KgCertificate(String path, String password) {
		try (InputStream in = new FileInputStream(path)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password.toCharArray());
			for (String alias : Collections.list(ks.aliases())) {
				if (ks.isKeyEntry(alias)) {
					key = (PrivateKey) ks.getKey(alias, password.toCharArray());
					certificate = (X509Certificate) ks.getCertificate(alias);
					return;
				}
			}
			throw new GeneralSecurityException("no key entry in " + path);
		} catch (Exception e) {
			throw new KgException(e);
		}
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public byte[] sign(byte[] data) {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(key);
			s.update(data);
			return s.sign();
		} catch (GeneralSecurityException e) {
			throw new KgException(e);
		}
	}
}
