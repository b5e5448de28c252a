package ixrano.platform6.api.sysshirolog.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request and response of a login, handed to the login hooks.
 */
public class HttpRequestResponseHolder {

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public HttpRequestResponseHolder(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
