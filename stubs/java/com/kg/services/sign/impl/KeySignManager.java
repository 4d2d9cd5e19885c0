/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.services.sign.impl;

import com.kg.commons.KgCommonsError;
import com.kg.commons.KgException;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.base.beans.enums.SignMethod;
import com.kg.services.sign.ISignManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

/**
 * Stand-in for the key device: a key is a UTF-8 properties file with password=... and
 * seal.N.name / seal.N.image (a PNG beside the file) for N = 0, 1, ...
 */
public class KeySignManager implements ISignManager {

	protected File keyFile(KgSignParam param) {
		return new File(param.getKeyUrl());
	}

	private String read(File file) {
		if (!file.isFile()) {
			throw new KgException(KgCommonsError.KEY_NOT_FOUND);
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new KgException(e);
		}
	}

	private Properties load(File file) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(read(file)));
		} catch (IOException e) {
			throw new KgException(e);
		}
		return p;
	}

	public List<SignInfo> getSignInfos(KgSignParam param) {
		File file = keyFile(param);
		Properties p = load(file);
		List<SignInfo> list = new ArrayList<SignInfo>();
		try {
			for (int i = 0; p.getProperty("seal." + i + ".name") != null; i++) {
				SignInfo si = new SignInfo();
				si.setKeySn(file.getName().replaceAll("\\.key$", ""));
				si.setSignName(p.getProperty("seal." + i + ".name"));
				si.setSignIndex(i);
				si.setSignData(Files.readAllBytes(new File(file.getParentFile(), p.getProperty("seal." + i + ".image")).toPath()));
				list.add(si);
			}
		} catch (IOException e) {
			throw new KgException(e);
		}
		return list;
	}

	public boolean validatePwd(KgSignParam param) {
		return load(keyFile(param)).getProperty("password").equals(param.getSignPwd());
	}

	public SignInfo loadSignInfo(KgSignParam param) {
		if (!validatePwd(param)) {
			throw new KgException(KgCommonsError.SYSTEM_PWD_ERROR);
		}
		boolean byIndex = SignMethod.GETSIGN_BY_INDEX.equals(param.getSignMethod());
		for (SignInfo si : getSignInfos(param)) {
			if (byIndex ? si.getSignIndex() == param.getSignIndex() : si.getSignName().equals(param.getSignVal())) {
				return si;
			}
		}
		return null;
	}

	public void changePwd(KgSignParam param, String newPwd) {
		if (!validatePwd(param)) {
			throw new KgException(KgCommonsError.SYSTEM_PWD_ERROR);
		}
		File file = keyFile(param);
		String text = read(file).replaceFirst("(?m)^password=.*$", "password=" + Matcher.quoteReplacement(newPwd));
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new KgException(e);
		}
	}
}
