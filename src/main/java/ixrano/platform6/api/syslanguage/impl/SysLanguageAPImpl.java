/*
 * Caches the backend's languages in a list that load() fills. Both readers go through
 * getAllSysLanguages, so fresh() runs before every read.
 */
package ixrano.platform6.api.syslanguage.impl;

import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's languages.
 */
@Service
public class SysLanguageAPImpl extends BackendCache implements SysLanguageAPI {

	private volatile List<SysLanguage> languages;

	public SysLanguageAPImpl() {
		super("SysLanguage");
	}

	@Override
	protected void load() {
		languages = loadAll("SysLanguage", SysLanguage.class);
	}

	@Override
	public List<SysLanguage> getAllSysLanguages() {
		fresh();
		// Returns the cached list itself, not a copy.
		return languages;
	}

	@Override
	public SysLanguage getSysLanguageByCode(String code) {
		for (SysLanguage language : getAllSysLanguages()) {
			// The first match wins; a null code matches nothing, so the method returns null.
			if (language.getLanguageCode().equals(code)) {
				return language;
			}
		}
		return null;
	}
}
