package ixrano.platform6.core.web;

import ixrano.platform6.core.properties.PlatformConstant.OpResult;

import java.util.HashMap;

/**
 * The JSON answer of a handler: the result flag (the OpResult ordinal) under getFlag(), an
 * optional message under "msg", and whatever else the handler puts.
 */
public class IxranoResponseBody extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final String FLAG = "flag";

	public IxranoResponseBody() {
	}

	public IxranoResponseBody(int flag) {
		put(FLAG, flag);
	}

	public IxranoResponseBody(int flag, String msg) {
		this(flag);
		put("msg", msg);
	}

	public IxranoResponseBody(OpResult flag) {
		this(flag.ordinal());
	}

	public IxranoResponseBody(OpResult flag, String msg) {
		this(flag.ordinal(), msg);
	}

	public static String getFlag() {
		return FLAG;
	}
}
