/*
 * Supplies roles for the popup and the users assigned to a role. All roles are loaded and narrowed
 * by DefaultSysRolePredicate, which adds validity, role type and application checks to the org
 * scope, before the base class converts and sorts them. getUser returns the members of one role
 * id.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysRolePredicate;

import com.google.common.base.Predicate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 加载角色下用户
 */
@Component
public class RoleData extends AbstractDataAdapter {
    @Autowired
    private SysRoleAPI sysRoleLoader;

    @Autowired
    private SysUserRoleAPI sysUserRoleAPI;

    @Override
    protected List<Node> getRealDate(List<String> orgIndeneity) {
        List<SysRole> roles = sysRoleLoader.getAllSysRoles();
        return convert2ListNodes(roles,orgIndeneity);
    }

    @Override
    protected List<SysUser> getUser(String targetId) {
        // Members of the role id picked in the popup; the base class filters them afterwards.
        return sysUserRoleAPI.getSysUserListBySysRoleId(targetId);
    }

    @Override
    protected Predicate getPredicate(List<String> orgIndentyList) {
        return new DefaultSysRolePredicate(orgIndentyList);
    }
}
