package ixrano.platform6.core.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.RequestToViewNameTranslator;

/**
 * Gives a handler that names no view the JSON view, so that its model is answered as JSON.
 */
public class JsonViewNameTranslator implements RequestToViewNameTranslator {

	public static final String JSON_VIEW = "jsonView";

	@Override
	public String getViewName(HttpServletRequest request) {
		return JSON_VIEW;
	}
}
