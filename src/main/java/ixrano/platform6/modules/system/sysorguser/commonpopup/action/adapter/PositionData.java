/*
 * Supplies positions for the popup and the users holding a given position. getRealDate loads every
 * position and lets the base class keep those inside the org scope, then convert and sort them.
 * getUser feeds querryUserById with the users of one position id.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysPostionPredicate;

import com.google.common.base.Predicate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 岗位
 */
@Component
public class PositionData extends AbstractDataAdapter {
    @Autowired
    private SysPositionAPI sysPositionAPI;

    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    @Override
    protected List<Node> getRealDate(List<String> orgIndeneity) {
        List<SysPosition> positions = sysPositionAPI.getAllSysPositionList();
        return convert2ListNodes(positions,orgIndeneity);
    }

    @Override
    protected List<SysUser> getUser(String targetId) {
        // targetId is a position id; name, status and secret-level filtering happen afterwards in
        // the base class.
        return sysUserDeptPositionAPI.getSysUserListBySysPositionId(targetId);
    }

    @Override
    protected Predicate getPredicate(List<String> orgIndentyList) {
        return new DefaultSysPostionPredicate(orgIndentyList);
    }
}
