/*
 * Serves coding rules from an in-memory list that load() fills from the backend, and passes
 * code-taking records to the backend through post(). The readers call fresh() before reading the
 * list. getCodingRuleListJson builds on getCodingRuleList, and createSelectCoding keeps no local
 * state.
 */
package ixrano.platform6.api.syscoding.impl;

import ixrano.platform6.api.syscoding.SysCodingAPI;
import ixrano.platform6.api.syscoding.dto.SysCodingRuleBase;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.msg.Muti6Bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * A cache of the coding rules; the codes taken are recorded by the backend.
 */
@Service
public class SysCodingAPImpl extends BackendCache implements SysCodingAPI {

	/**
	 * Only load() assigns this list, and no shown code changes it in place; volatile makes a newly
	 * assigned list visible to every reading thread.
	 */
	private volatile List<SysCodingRuleBase> rules;

	public SysCodingAPImpl() {
		super("SysCodingRuleBase");
	}

	@Override
	protected void load() {
		rules = loadAll("SysCodingRuleBase", SysCodingRuleBase.class);
	}

	@Override
	public List<SysCodingRuleBase> getCodingRuleList(String appId) {
		fresh();
		List<SysCodingRuleBase> found = new ArrayList<>();
		for (SysCodingRuleBase rule : rules) {
			// appId must not be null, or this throws a NullPointerException; rules whose
			// application id is null never match.
			if (appId.equals(rule.getSysApplicationId())) {
				found.add(rule);
			}
		}
		return found;
	}

	@Override
	public String getCodingRuleListJson(String appId, boolean isDisplaySelect) {
		List<Map<String, String>> options = new ArrayList<>();
		if (isDisplaySelect) {
			// The placeholder has an empty code. For example, with one rule r1 named N the result
			// is [{code:"",name:"--请选择--"},{code:"r1",name:"N"}].
			options.add(option("", "--请选择--"));
		}
		for (SysCodingRuleBase rule : getCodingRuleList(appId)) {
			options.add(option(rule.getId(), rule.getCodingName()));
		}
		return JsonHelper.getInstance().writeValueAsString(options);
	}

	private static Map<String, String> option(String code, String name) {
		// LinkedHashMap keeps code before name in iteration order.
		Map<String, String> option = new LinkedHashMap<>();
		option.put("code", code);
		option.put("name", name);
		return option;
	}

	@Override
	public void createSelectCoding(String codingId, String codingValue, String segmentValueLength, String moduleName, String formId, boolean replace) {
		// The six arguments are packed in parameter order into one Muti6Bean and posted to the
		// syscoding service.
		post("syscoding", "/api/platform6/syscoding/sysCodingSelect/createSelectCoding/v1",
				new Muti6Bean<>(codingId, codingValue, segmentValueLength, moduleName, formId, replace));
	}
}
