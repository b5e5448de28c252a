/*
 * Filters roles for popup lists. A role must be valid (flag "1") and not of role type "0"; its org
 * and owning application are then compared with an org list and this system's id.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate;

import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.core.rest.client.RestClientConfig;

import com.google.common.base.Predicate;

import java.util.List;

public class DefaultSysRolePredicate<T> implements Predicate<T> {
    private final List<String> orgIndentityList;

    public DefaultSysRolePredicate(List<String> orgIndentityList) {
        this.orgIndentityList = orgIndentityList;
    }

    @Override
    public boolean apply(T input) {
        if (input instanceof SysRole) {
            return validate((SysRole) input);
        }
        return false;
    }

    private boolean validate(SysRole sysrole) {
        if (!"1".equals(sysrole.getValidFlag()))
            return false;
        if ("0".equals(sysrole.getRoleType()))
            return false;
        // With no org restriction, public roles (usage "0") from any application pass, while the
        // others must belong to the running system id.
        if (orgIndentityList.size() == 0) {
            if ("0".equals(sysrole.getUsageModifier())) { //公用
                return true;
            } else {
                return RestClientConfig.systemid.equals(sysrole.getSysApplicationId());  // 如果是本系统
            }
        }

        // 除了公用的其余机构角色要相等
        if ("0".equals(sysrole.getUsageModifier())) {
            return orgIndentityList.contains(sysrole.getOrgIdentity());
        }
        // Non-public roles need both the org match and the running system id.
        return orgIndentityList.contains(sysrole.getOrgIdentity()) && RestClientConfig.systemid.equals(sysrole.getSysApplicationId());
    }
}
