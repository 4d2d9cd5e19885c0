/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.commons;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Set;

public class KgException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final Set<KgCommonsError> errors;
	private final boolean unanticipate;

	/** An expected error; its message's {0}, {1}... are filled from the arguments. */
	public KgException(KgCommonsError error, Object... args) {
		super(args.length == 0 ? error.getMsg() : MessageFormat.format(error.getMsg(), args));
		errors = Collections.singleton(args.length == 0 ? error : new KgCommonsError(error.getCode(), getMessage()));
		unanticipate = false;
	}

	/** An unexpected error. */
	public KgException(Throwable cause) {
		super(cause);
		errors = Collections.singleton(KgCommonsError.SYSTEM_ERROR);
		unanticipate = true;
	}

	public boolean isUnanticipate() {
		return unanticipate;
	}

	public String getMsg() {
		return errors.iterator().next().getMsg();
	}

	public Set<KgCommonsError> getErrors() {
		return errors;
	}
}
