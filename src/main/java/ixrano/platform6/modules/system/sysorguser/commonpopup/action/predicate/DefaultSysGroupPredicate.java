/*
 * Decides whether a group belongs in popup results. Anything that is not a SysGroup is rejected,
 * as are groups with valid flag "0"; the rest are matched against an org identity list.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate;

import ixrano.platform6.api.sysuser.dto.SysGroup;

import com.google.common.base.Predicate;

import java.util.List;

public class DefaultSysGroupPredicate<T> implements Predicate<T> {
    private final List<String> orgIndentityList;

    public DefaultSysGroupPredicate(List<String> orgIndentityList) {
        this.orgIndentityList = orgIndentityList;
    }

    @Override
    public boolean apply(T input) {
        if (input instanceof SysGroup) {
            return validate((SysGroup) input);
        }
        return false;
    }

    private boolean validate(SysGroup sysGroup) {
        if ("0".equals(sysGroup.getValidFlag()))
            return false;
        // An empty list means unrestricted; one entry needs an exact match, e.g. ["orgA"] keeps a
        // group of "orgA"; a longer list needs membership.
        if (orgIndentityList.size() == 0) {
            return true;
        } else if (orgIndentityList.size() == 1) {
            return orgIndentityList.get(0).equals(sysGroup.getOrgIdentity());
        }
        return orgIndentityList.contains(sysGroup.getOrgIdentity());
    }
}
