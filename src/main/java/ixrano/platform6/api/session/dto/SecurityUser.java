package ixrano.platform6.api.session.dto;

import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The logged-in user as the session holds it: the user, and when and from where the login came.
 */
public class SecurityUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private SysUser user;
	private Date currentLoginDateTime;
	private String currentLoginIp;

	public SecurityUser() {
	}

	public SecurityUser(SysUser user, Date currentLoginDateTime, String currentLoginIp) {
		this.user = user;
		this.currentLoginDateTime = currentLoginDateTime;
		this.currentLoginIp = currentLoginIp;
	}

	public SysUser getUser() {
		return user;
	}

	public void setUser(SysUser user) {
		this.user = user;
	}

	public String getUserId() {
		return user.getId();
	}

	public String getLoginName() {
		return user.getLoginName();
	}

	public Date getCurrentLoginDateTime() {
		return currentLoginDateTime;
	}

	public String getCurrentLoginIp() {
		return currentLoginIp;
	}

	/** The menus of the application and org that the user may use, with the menus above them, in menu order. */
	public List<SysMenuVo> getMenus(String appId, String orgId) {
		return SpringFactory.getBean(SysMenuAPI.class).getAllSubObjectInPermisson(appId, orgId, getUserId(), null, PlatformProperties.defaultPageAuthIsGranted(), null);
	}

	@Override
	public String toString() {
		return user.getLoginName();
	}
}
