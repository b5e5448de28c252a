/*
 * Filters users for the popup by a free-text match and by type and status.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate;

import ixrano.platform6.api.sysuser.dto.SysUser;

import com.google.common.base.Predicate;

public class DefaultSysUserPredicate implements Predicate<SysUser> {
    /**
     * 密级
     */
    private Integer secretL = null;
    private String queryName;

    private boolean flag;
    /**
     * queryName为空时不过滤
     * @param secretL 可为空
     * @param queryName
     */
    public DefaultSysUserPredicate(Integer secretL, String queryName) {
        this.secretL = secretL;
        this.queryName = queryName;
        // flag records the null case once, so apply can skip the text match.
        flag = queryName == null;
    }

    @Override
    public boolean apply(SysUser input) {
        // With a query, the text must occur in the name or login name, or in the English name when
        // one is present.
        if (!flag && input.getName().indexOf(queryName) == -1 && input.getLoginName().indexOf(queryName) == -1 && (input.getNameEn() == null || input.getNameEn().indexOf(queryName) == -1)) {
            return false;
        }

        if ("1".equals(input.getType()))
            return false;
        if (!"1".equals(input.getStatus()))
            return false;

        return true;
    }
}
