package ixrano.platform6.api.portal.utils;

import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Chooses the portal config that a user without a portal of his own sees.
 */
public class SysPortletUtil {

	private static final SysPortletUtil INSTANCE = new SysPortletUtil();

	public static SysPortletUtil getInstance() {
		return INSTANCE;
	}

	/** The first config for one of the roles, else the first global one (for no role), else null. */
	public SysPortletConfig getSysPortletConfig(List<SysPortletConfig> configs, List<SysRole> roles) {
		SysPortletConfig global = null;
		for (SysPortletConfig config : configs) {
			if (!StringUtils.hasText(config.getRoleIds())) {
				global = global == null ? config : global;
			} else if (roles.stream().anyMatch(role -> StringUtils.commaDelimitedListToSet(config.getRoleIds()).contains(role.getId()))) {
				return config;
			}
		}
		return global;
	}
}
