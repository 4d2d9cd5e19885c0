/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons.factory;

import com.kg.services.sign.ISignManager;
import com.kg.services.sign.impl.KeySignManager;
import com.kg.services.sign.impl.ServerSignManager;

public class NoProxyKgFactory {
	private static final ISignManager KEY = new KeySignManager();
	private static final ISignManager SERVER = new ServerSignManager();

	public static Object getManager(Class<?> type, ISignManager.SealType sealType) {
		return ISignManager.SealType.KEY.equals(sealType) ? KEY : SERVER;
	}
}
