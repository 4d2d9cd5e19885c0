/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.sign;

import com.kg.services.base.beans.KgSignParam;
import com.kg.services.sign.impl.SignInfo;

import java.util.List;

public interface ISignManager {
	/** The ordinal is shown to clients: SignType 0 means KEY. */
	enum SealType {
		KEY, SERVER
	}

	/** Every seal of the key; no password needed. */
	List<SignInfo> getSignInfos(KgSignParam param);

	/** The seal by name or index, null when none matches; a wrong password throws. */
	SignInfo loadSignInfo(KgSignParam param);

	boolean validatePwd(KgSignParam param);

	void changePwd(KgSignParam param, String newPwd);
}
