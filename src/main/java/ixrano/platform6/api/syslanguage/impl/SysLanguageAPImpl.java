package ixrano.platform6.api.syslanguage.impl;

import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's languages: loaded on first use, loaded again by reLoad().
 */
@Service
public class SysLanguageAPImpl implements SysLanguageAPI {

	private volatile List<SysLanguage> languages;

	@Override
	public List<SysLanguage> getAllSysLanguages() {
		List<SysLanguage> cached = languages;
		if (cached == null) {
			reLoad();
			cached = languages;
		}
		return cached;
	}

	@Override
	public SysLanguage getSysLanguageByCode(String code) {
		for (SysLanguage language : getAllSysLanguages()) {
			if (language.getLanguageCode().equals(code)) {
				return language;
			}
		}
		return null;
	}

	@Override
	public void reLoad() {
		String url = RestClientConfig.getRestHost("syslanguage") + "/api/platform6/syslanguage/SysLanguage/getall/v1";
		ResponseMsg<List<SysLanguage>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<SysLanguage>>>() {});
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new IllegalStateException("languages cannot be loaded: " + responseMsg.getErrorDesc());
		}
		languages = new ArrayList<>(responseMsg.getResponseBody());
	}
}
