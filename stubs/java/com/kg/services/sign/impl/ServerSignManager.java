/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.sign.impl;

import com.kg.services.base.beans.KgSignParam;

import java.io.File;

/** Stand-in for the signature server: it serves the key files in the folder keyUrl names, as keySn.key. */
public class ServerSignManager extends KeySignManager {

	@Override
	protected File keyFile(KgSignParam param) {
		return new File(param.getKeyUrl(), param.getKeySn() + ".key");
	}
}
