/*
 * Keeps all positions and their translated names in memory, filled by load() and read by lookups
 * that call fresh() first. Name lookups match the position id and a language, taking the system
 * default language from SessionHelper when none is given; the whole position list is returned as
 * loaded.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysPositionTl;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's positions and their names per language.
 */
@Service
public class SysPositionAPImpl extends BackendCache implements SysPositionAPI {

	private volatile List<SysPosition> positions;
	private volatile List<SysPositionTl> names;

	public SysPositionAPImpl() {
		super("SysPosition", "SysPositionTl");
	}

	@Override
	protected void load() {
		positions = loadAll("SysPosition", SysPosition.class);
		names = loadAll("SysPositionTl", SysPositionTl.class);
	}

	@Override
	public List<SysPosition> getAllSysPositionList() {
		fresh();
		return positions;
	}

	@Override
	public SysPositionTl getSysPositionTlWithoutLanguageCode(String positionId) {
		fresh();
		// Returns the whole name row for the default language, not just the name, so callers also
		// get its id and language code.
		return inLanguage(names, SysPositionTl::getSysPositionId, SysPositionTl::getSysLanguageCode, positionId, SessionHelper.getSystemDefaultLanguageCode());
	}

	@Override
	public String getSysPositionNameBySysPositionId(String positionId, String languageCode) {
		fresh();
		SysPositionTl tl = inLanguage(names, SysPositionTl::getSysPositionId, SysPositionTl::getSysLanguageCode, positionId, languageCode);
		return tl == null ? null : tl.getPositionName();
	}
}
