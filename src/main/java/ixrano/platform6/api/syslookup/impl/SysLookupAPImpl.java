/*
 * Keeps the backend's lookup types, lookup codes, per-language code names and secret relations in
 * memory and answers lookups from those lists. load fills all four lists and sorts the codes by
 * display order. type finds the type an application may use, codes picks that type's valid codes,
 * and name adds each code's name; getLookUpListByTypeByAppIdWithLg joins these into value objects,
 * which the other lookup methods reuse. Each public method that reads the lists reaches fresh()
 * first, either directly or through type().
 */
package ixrano.platform6.api.syslookup.impl;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookup;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.dto.SysLookupTl;
import ixrano.platform6.api.syslookup.dto.SysLookupType;
import ixrano.platform6.api.syslookup.dto.SysSecretRelation;
import ixrano.platform6.core.cache.BackendCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's lookup types, lookup codes and their names.
 */
@Service
public class SysLookupAPImpl extends BackendCache implements SysLookupAPI {

	/**
	 * load replaces each list whole, and this class never changes a list after that; volatile lets
	 * readers on other threads see the newest list.
	 */
	private volatile List<SysLookupType> types;
	private volatile List<SysLookup> lookups;
	private volatile List<SysLookupTl> names;
	private volatile List<SysSecretRelation> relations;

	public SysLookupAPImpl() {
		// These four entity names are the same ones load reads with loadAll.
		super("SysLookupType", "SysLookup", "SysLookupTl", "SysSecretRelation");
	}

	@Override
	protected void load() {
		types = loadAll("SysLookupType", SysLookupType.class);
		List<SysLookup> codes = loadAll("SysLookup", SysLookup.class);
		// The local list is sorted before it is assigned, so readers of lookups never see it
		// half-sorted. Codes with no display order go last, e.g. orders 3, null, 1 become 1, 3,
		// null.
		codes.sort(Comparator.comparing(SysLookup::getDisplayOrder, Comparator.nullsLast(Comparator.naturalOrder())));
		lookups = codes;
		names = loadAll("SysLookupTl", SysLookupTl.class);
		relations = loadAll("SysSecretRelation", SysSecretRelation.class);
	}

	/** The lookup type of the code that the application may use, or null. */
	protected SysLookupType type(String lookupType, String appId) {
		fresh();
		for (SysLookupType type : types) {
			// A type whose usageModifier is "0" matches any application; otherwise its application
			// id must equal appId. The first match in load order wins.
			if (type.getLookupType().equals(lookupType) && ("0".equals(type.getUsageModifier()) || type.getSysApplicationId().equals(appId))) {
				return type;
			}
		}
		return null;
	}

	/** The valid codes of a type, in their order. */
	protected List<SysLookup> codes(SysLookupType type) {
		// Does not call fresh() itself and relies on the caller, as type() does. The result keeps
		// the display order set in load.
		List<SysLookup> codes = new ArrayList<>();
		for (SysLookup lookup : lookups) {
			if (lookup.getSysLookupTypeId().equals(type.getId()) && "1".equals(lookup.getValidFlag())) {
				codes.add(lookup);
			}
		}
		return codes;
	}

	/** The name of a code in the language, else in the system's default language. */
	protected String name(SysLookup lookup, String languageCode) {
		SysLookupTl tl = inLanguage(names, SysLookupTl::getSysLookupId, SysLookupTl::getSysLanguageCode, lookup.getId(), languageCode);
		return tl == null ? null : tl.getLookupName();
	}

	@Override
	public Collection<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId, String languageCode) {
		List<SysLookupSimpleVo> list = new ArrayList<>();
		SysLookupType type = type(lookupType, appId);
		// An unknown type, or one whose validFlag is not "1", gives an empty list rather than
		// null.
		if (type != null && "1".equals(type.getValidFlag())) {
			for (SysLookup lookup : codes(type)) {
				SysLookupSimpleVo vo = new SysLookupSimpleVo();
				vo.setLookupType(lookupType);
				vo.setLookupCode(lookup.getLookupCode());
				vo.setLookupName(name(lookup, languageCode));
				list.add(vo);
			}
		}
		return list;
	}

	@Override
	public String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId, String languageCode) {
		// Builds the whole named list and returns the name of the first matching code. Null means
		// no valid code matched, or the match has no name.
		for (SysLookupSimpleVo vo : getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode)) {
			if (vo.getLookupCode().equals(lookupCode)) {
				return vo.getLookupName();
			}
		}
		return null;
	}

	@Override
	public Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode) {
		return getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode);
	}

	@Override
	public Collection<SysLookupSimpleVo> enhanceLookupcode(Collection<SysLookupSimpleVo> lookups) {
		List<SysLookupSimpleVo> list = new ArrayList<>();
		// The blank entry comes first, with an empty code and name and no lookupType. E.g. [A, B]
		// becomes [blank, A, B]; the given collection itself is not altered.
		SysLookupSimpleVo blank = new SysLookupSimpleVo();
		blank.setLookupCode("");
		blank.setLookupName("");
		list.add(blank);
		list.addAll(lookups);
		return list;
	}

	@Override
	public SysSecretRelation getSecretRelation(String wordSecret, String userSecret) {
		fresh();
		for (SysSecretRelation relation : relations) {
			// Both secrets must be exactly equal; the first matching relation in load order is
			// returned.
			if (wordSecret.equals(relation.getWordSecret()) && userSecret.equals(relation.getUserSecret())) {
				return relation;
			}
		}
		return null;
	}

	@Override
	public boolean isRelation(String wordSecret, String userSecret) {
		return getSecretRelation(wordSecret, userSecret) != null;
	}
}
