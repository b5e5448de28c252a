/*
 * Supplies data for a selection popup. getData derives an org scope from the login session and
 * hands it to the subclass's getRealDate, and each subclass here passes its fetched entities to
 * convert2ListNodes for predicate filtering, conversion to Node and sorting. querryUserById lists
 * the users linked to one target id, filtered by query text, user type and status, then sorted the
 * same way. In every predicate shown, an empty scope list means no org restriction.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.DataAdapter;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysUserPredicate;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public abstract class AbstractDataAdapter implements DataAdapter {

    /**
     * Sort key for every returned list: OrderFunction reads each Node's "order" attribute as an
     * Integer, so results come back in ascending order.
     */
    private Function function = new OrderFunction();

    /**
     * Injected converter that turns each filtered entity or user into the Node sent to the popup;
     * both query paths share it.
     */
    @Autowired
    private Function<Object,Node> convert2Node;

    @Autowired
    protected SysUserDeptPositionAPI sysUserDeptPositionLoader;

    @Autowired
    protected SysOrgAPI sysOrgLoader;

    @Override
    public List<Node> getData(String type, HttpSession session, String extParam) {
        // With no login user in the session, callers get an empty list rather than an error.
        SysUser loginUser = (SysUser) session.getAttribute("CURRENT_LOGINUSER");

        if (null == loginUser) {
            return new ArrayList<>(0);
        }

        boolean isAdmin = Boolean.parseBoolean(session.getAttribute("USER_ADMIN").toString());
        List<String> orgIndentyList = null;
        // Admins and type "n" get an empty org list, which the predicates read as no org
        // restriction.
        if(isAdmin|| "n".equals(type)) {
            orgIndentyList = new ArrayList<>(0);
        }
        else if(type != null && !"1".equals(type)) {
            // Type "2" limits results to the multi-organisation orgs reached through the login
            // user's departments.
            if("2".equals(type)) {
                orgIndentyList = getCrossOrgIndentityByUserId(loginUser.getId());
            }

        }
        else {
            // Type null or "1" restricts results to the session's current org; e.g.
            // CURRENT_ORG_IDENTITY "orgA" gives ["orgA"], and the predicates keep only items whose
            // org identity equals "orgA".
            orgIndentyList = new ArrayList<>(1);
            orgIndentyList.add(session.getAttribute("CURRENT_ORG_IDENTITY").toString());
        }
        return getRealDate(orgIndentyList);
    }

    @Override
    public final List<Node> querryUserById(String targetId, String extParam,String queryName,String type) {

        Integer secretL = null;
        // extParam is a JSON object of string values; only its "secretL" key is read, parsed as an
        // Integer and handed to the user predicate.
        if (!StringUtils.isEmpty(extParam)) {
            Map<String, String> map = JsonHelper.getInstance().readValue(extParam, new TypeReference<HashMap<String, String>>() {
            });
            if (map.containsKey("secretL"))
                secretL = Integer.parseInt(map.get("secretL").toString());
        }
        List<SysUser> userList = getUser(targetId);
        // Users are filtered by text and status, converted to Nodes, then sorted by their order
        // attribute; Guava's sortedCopy is stable, so nodes with equal order keep their filtered
        // order.
        ImmutableList list  = FluentIterable.from(userList).filter(new DefaultSysUserPredicate(secretL,queryName)).transform(convert2Node).toList();
        return (List<Node>) Ordering.natural().onResultOf(function).sortedCopy(list);
    }

    private List<String> getCrossOrgIndentityByUserId(String userId){
        List<String> orgIndentityList = new ArrayList<>();
        List<SysDept> deps = this.sysUserDeptPositionLoader.getSysDeptListBySysUserId(userId);
        // Each department adds its org id when that org is flagged "Y", so an org holding two of
        // the user's departments appears twice.
        for (SysDept dep : deps) {
            SysOrg sysorg = this.sysOrgLoader.getSysOrgBySysOrgId(dep.getOrgIdentity());
            if("Y".equals(sysorg.getIsMulOrg())) {
                orgIndentityList.add(sysorg.getId());
            }
        }
        return orgIndentityList;
    }

    protected abstract List<Node> getRealDate(List<String> orgIndentyList);

    protected abstract List<SysUser> getUser(String targetId);

    protected abstract Predicate getPredicate(List<String> orgIndentyList);

    /**
     * Shared helper for the subclasses' getRealDate: it filters with the subclass predicate built
     * from the same org list, converts and sorts by order. An empty source returns a new empty
     * list early.
     */
    protected <T> List<Node> convert2ListNodes(List<T> sourceList, List<String> orgIndentyList) {

        int length = sourceList.size();
        if (length == 0) {
            return new ArrayList<>(0);
        }

        ImmutableList list  = FluentIterable.from(sourceList).filter(getPredicate(orgIndentyList)).transform(convert2Node).toList();
        return (List<Node>) Ordering.natural().onResultOf(function).sortedCopy(list);
    }

}
