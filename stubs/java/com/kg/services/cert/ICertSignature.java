/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.cert;

import java.security.cert.X509Certificate;

/** What digitally signs a seal. */
public interface ICertSignature {
	X509Certificate getCertificate();

	byte[] sign(byte[] data);
}
