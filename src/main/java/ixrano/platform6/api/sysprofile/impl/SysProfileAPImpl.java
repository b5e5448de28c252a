/*
 * Keeps the options and their values in two volatile lists that load fills, and resolves a code
 * for an application by scanning both after calling fresh().
 */
package ixrano.platform6.api.sysprofile.impl;

import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysprofile.dto.SysProfileOption;
import ixrano.platform6.api.sysprofile.dto.SysProfileOptionValue;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's profile options and their values.
 */
@Service
public class SysProfileAPImpl extends BackendCache implements SysProfileAPI {

	private volatile List<SysProfileOption> options;
	private volatile List<SysProfileOptionValue> values;

	public SysProfileAPImpl() {
		super("SysProfileOption", "SysProfileOptionValue");
	}

	@Override
	protected void load() {
		options = loadAll("SysProfileOption", SysProfileOption.class);
		values = loadAll("SysProfileOptionValue", SysProfileOptionValue.class);
	}

	@Override
	public String getProfileValueByCodeByAppId(String code, String appId) {
		fresh();
		// Only the first option with the code is used; the method returns from inside this loop
		// once that option is found.
		for (SysProfileOption option : options) {
			if (option.getProfileOptionCode().equals(code)) {
				String site = null;
				for (SysProfileOptionValue value : values) {
					if (value.getSysProfileOptionId().equals(option.getId())) {
						// An app value for this appId returns at once, so it beats any site value.
						// appId must be non-null once an app-level value of the option is met.
						if ("app".equals(value.getLevelCode()) && appId.equals(value.getLevelValue())) {
							return value.getProfileOptionValue();
						}
						if ("site".equals(value.getLevelCode())) {
							// Later site values overwrite earlier ones. For example, site "10" and
							// app A "20" give "20" for A and "10" for B.
							site = value.getProfileOptionValue();
						}
					}
				}
				return site;
			}
		}
		return null;
	}
}
