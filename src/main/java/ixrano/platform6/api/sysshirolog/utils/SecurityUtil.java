package ixrano.platform6.api.sysshirolog.utils;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashSet;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;

/**
 * What a user may open, from the menus the grants give (SysMenuAPI.getAllSubObjectInPermisson in the
 * current application and org, platform.defaultPageAuthIsGranted for the menus no grant names).
 */
public class SecurityUtil {

	/** The url without its query and without a leading "/". */
	public static String buildSimpleUrl(String url) {
		String simple = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		return simple.startsWith("/") ? simple.substring(1) : simple;
	}

	/** The url (the id of one without a url) of every menu the user may use. */
	public static Set<String> findPermissions(String userId) {
		Set<String> permissions = new HashSet<>();
		for (SysMenuVo menu : SpringFactory.getBean(SysMenuAPI.class).getAllSubObjectInPermisson(SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity(),
				userId, null, PlatformProperties.defaultPageAuthIsGranted(), null)) {
			permissions.add(StringUtils.hasLength(menu.getUrl()) ? menu.getUrl() : menu.getId());
		}
		return permissions;
	}

	/** Whether the logged-in user may open the url (its query aside): a menu of that url is permitted. */
	public static boolean checkUrl(String url) {
		String page = buildSimpleUrl(url);
		return findPermissions(SessionHelper.getLoginSysUserId(ContextHolder.getRequest())).stream().anyMatch(permitted -> buildSimpleUrl(permitted).equals(page));
	}

	/** Refuses (HTTP 403) a logged-in user who may not open the module's page. */
	public static void checkModule(String moduleUrl) {
		if (!checkUrl(moduleUrl)) {
			throw new ResponseStatusException(HttpStatus.FORBIDDEN, "没有访问权限：" + moduleUrl);
		}
	}

	/** Deletes a key of the platform's Redis caches. */
	public static void deleteCache(String key) {
		SpringFactory.getBean(BaseCacheManager.class).delete(key);
	}
}
