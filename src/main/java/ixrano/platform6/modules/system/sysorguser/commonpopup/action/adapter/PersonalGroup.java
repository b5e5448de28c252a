/*
 * Lists the groups a session user belongs to, reusing the group adapter's org scope and sorting
 * while replacing its data source and filter. getData stores the session's userId in a
 * thread-local before delegating to the parent. The parent's flow then calls getRealDate, which
 * reads and clears that value, because getRealDate receives only the org list.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysGroupPredicate;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PersonalGroup extends SysGroupData {
    @Autowired
    protected SysUserGroupAPI sysUserGroupAPI;

    /**
     * Kept per thread because this one shared Spring singleton serves concurrent requests.
     */
    private final ThreadLocal<String> currentUserId = new ThreadLocal<>();

    @Override
    public List<Node> getData(String type, HttpSession session, String extParam) {
        Object userId = session.getAttribute("userId");
        if(userId == null) {
            return new ArrayList<>(0);
        }
        currentUserId.set(userId.toString());

        return super.getData(type, session, extParam);
    }

    @Override
    protected List<Node> getRealDate(List<String> orgIndeneity) {
        List<SysGroup> sysGroups = sysGroupAPI.getUserGroupListByUserId(currentUserId.get());
        currentUserId.remove();
        return convert2ListNodes(sysGroups,orgIndeneity);
    }

    @Override
    protected Predicate getPredicate(List<String> orgIndentyList) {
        // Unlike the parent, there is no group type check, so valid groups within the org scope
        // pass.
        return new DefaultSysGroupPredicate(orgIndentyList);
    }
}
