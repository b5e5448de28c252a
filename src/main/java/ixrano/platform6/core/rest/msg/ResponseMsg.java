/*
 * Wraps every backend reply: retCode "200" marks success and responseBody holds the result. Any
 * other code goes with errorDesc.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * The envelope of every backend reply: retCode "200" means success, anything else carries errorDesc.
 */
public class ResponseMsg<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String retCode;
	private String errorDesc;
	private T responseBody;

	public ResponseMsg() {
	}

	/**
	 * Leaves responseBody null. RestClient uses this form for calls that failed, with retCode
	 * "500" and the exception's message.
	 */
	public ResponseMsg(String retCode, String errorDesc) {
		this.retCode = retCode;
		this.errorDesc = errorDesc;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public T getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(T responseBody) {
		this.responseBody = responseBody;
	}
}
