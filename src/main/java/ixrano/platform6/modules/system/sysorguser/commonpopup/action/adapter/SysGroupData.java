/*
 * Supplies groups for the popup and the members of a chosen group. getRealDate loads every group,
 * and the predicate keeps only valid groups inside the org scope whose type is "1"; the base class
 * then converts and sorts them. getUser returns the users of one group id, and the personal-group
 * adapter inherits it unchanged.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysGroupPredicate;

import com.google.common.base.Predicate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 加载群组下用户
 */
@Component
public class SysGroupData extends AbstractDataAdapter {
    @Autowired
    protected SysGroupAPI sysGroupAPI;

    @Autowired
    protected SysUserGroupAPI sysUserGroupAPI;

    @Override
    protected List<Node> getRealDate(List<String> orgIndeneity) {
        List<SysGroup> groups = sysGroupAPI.getAllSysGroupList();
        return convert2ListNodes(groups,orgIndeneity);
    }

    @Override
    protected List<SysUser> getUser(String targetId) {
        return sysUserGroupAPI.getSysUserListBySysGroupId(targetId);
    }

    @Override
    protected Predicate getPredicate(List<String> orgIndentyList) {
        return new DefaultSysGroupPredicate(orgIndentyList){
            @Override
            public boolean apply(Object input) {
                SysGroup group = (SysGroup)input;
                // Both checks must hold: the parent's validity and org test, plus group type "1".
                return super.apply(input) && "1".equals(group.getType());
            }
        };
    }
}
