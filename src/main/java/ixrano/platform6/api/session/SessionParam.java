package ixrano.platform6.api.session;

import ixrano.platform6.api.session.dto.SessionBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Collects session values that a backend call takes along, by name.
 */
public class SessionParam {

	/**
	 * applicationId, currentLanguageCode (the user's language, else the default),
	 * systemDefaultLanguageCode and currentOrgId come from SessionHelper; any other key is the
	 * session attribute of that name.
	 */
	public static Map<String, Object> makeSessionParam(HttpServletRequest request, String... keys) {
		Map<String, Object> params = new HashMap<>();
		for (String key : keys) {
			switch (key) {
			case "applicationId":
				params.put(key, SessionHelper.getApplicationId());
				break;
			case "currentLanguageCode":
				String code = SessionHelper.getCurrentUserLanguageCode(request);
				params.put(key, code == null ? SessionHelper.getSystemDefaultLanguageCode() : code);
				break;
			case "systemDefaultLanguageCode":
				params.put(key, SessionHelper.getSystemDefaultLanguageCode());
				break;
			case "currentOrgId":
				params.put(key, SessionHelper.getCurrentOrgIdentity(request));
				break;
			default:
				params.put(key, request.getSession().getAttribute(key));
			}
		}
		return params;
	}

	/** The same values as makeSessionParam, as the bean a backend call takes. */
	public static SessionBean makeSessionBean(HttpServletRequest request, String... keys) {
		SessionBean bean = new SessionBean();
		bean.putAll(makeSessionParam(request, keys));
		return bean;
	}
}
