/*
 * Accepts only SysPosition inputs and checks them against an org identity list, with no validity
 * check on the position itself.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate;

import ixrano.platform6.api.sysuser.dto.SysPosition;

import com.google.common.base.Predicate;

import java.util.List;

public class DefaultSysPostionPredicate<T> implements Predicate<T> {
    private final List<String> orgIndentityList;

    public DefaultSysPostionPredicate(List<String> orgIndentityList) {
        this.orgIndentityList = orgIndentityList;
    }

    @Override
    public boolean apply(T input) {
        if (input instanceof SysPosition) {
            return validate((SysPosition) input);
        }
        return false;
    }

    private boolean validate(SysPosition sysPosition) {
        // An empty list accepts every position; a single id must equal the position's org
        // identity; a longer list needs the org identity among its entries.
        if(orgIndentityList.size() == 0){
            return true;
        }else if(orgIndentityList.size() == 1){
            return orgIndentityList.get(0).equals(sysPosition.getOrgIdentity());
        }
        return orgIndentityList.contains(sysPosition.getOrgIdentity());
    }
}
