package ixrano.platform6.api.session.dto;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * The menus the current user may use in an application, found by their parent.
 */
public class SecurityMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SysMenuVo> menus = new ArrayList<>();

	/** Takes the menus given (a collection of SysMenuVo), else those the user may use in the application and the current org. */
	@SuppressWarnings("unchecked")
	public void reflashMenu(String appId, Object given) {
		HttpServletRequest request = ContextHolder.getRequest();
		menus = new ArrayList<>(given instanceof Collection ? (Collection<SysMenuVo>) given
				: SessionHelper.getSecurityUser(request).getMenus(appId, SessionHelper.getCurrentOrgIdentity(request)));
	}

	public List<SysMenuVo> getMenusByParentId(String parentId) {
		return menus.stream().filter(menu -> parentId.equals(menu.getParentId())).collect(Collectors.toList());
	}
}
