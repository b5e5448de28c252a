/*
 * Converts role, user, position and group objects into tree Node entries with an id, icon class,
 * display text and a string attribute map carrying the node type and an order value. It implements
 * Guava's Function so it can be handed to code that maps collections through a Function, and apply
 * just forwards to the private converter. Position and group names and a user's chief department
 * come from loaders inherited from LoaderConstant, looked up with the zh_CN locale.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *  功能说明：
 * <p>
 *  Convert2Node 将一些domain对象转换成Node对象
 */
@Component
public class Convert2Node implements Function<Object, Node>, LoaderConstant {
    /**
     * Attribute keys written into node maps; the ORG_INDENTITY key string is "orgIndendity", and
     * readers of the map must use that exact key.
     */
    private static final String NODE_TYPE = "nodeType";
    private static final String CLOSED = "closed";
    private static final String ORG_INDENTITY = "orgIndendity";

    @Override
    public Node apply(Object from) {
        return convert2Node(from);
    }

    /**
     *  方法说明：将角色、用户、岗位或群组转换成树节点
     *
     * @param t          转换的权限用户的对象
     *
     * @return 返回权限用户树节点
     */
    private <T> Node convert2Node(T t) {
        // Any object that is none of the four types, null included, gets this empty Node back with
        // no id, text or attributes.
        Node node = new Node();
        if (t instanceof SysRole) {
            SysRole role = (SysRole) t;
            node.setId(role.getId());
            node.setIconCls("icon-role");
            node.setText(role.getRoleName());
            Map<String, String> map = new HashMap<String, String>(4);
            map.put(NODE_TYPE, "role");
            map.put(ORG_INDENTITY, role.getOrgIdentity());
            // A missing orderBy becomes Integer.MAX_VALUE as text, "2147483647", so no set int
            // order value is larger; each branch repeats this rule.
            if(role.getOrderBy() == null)
            {
                map.put("order", Integer.MAX_VALUE+"");
            }
            else
            {
                map.put("order", role.getOrderBy().toString());
            }
           
            // Role, position and group nodes are marked closed; user nodes never get a state.
            node.setState(CLOSED);
            node.setAttributes(map);
            return node;
        } else if (t instanceof SysUser) {
            SysUser sysUser = (SysUser) t;
            node.setId(sysUser.getId());
            node.setIconCls("icon-user");
            node.setText(sysUser.getName());
            Map<String, String> map = new HashMap<String, String>(5);
            map.put(NODE_TYPE, "user");
            if(sysUser.getOrderBy() == null)
            {
                map.put("order", Integer.MAX_VALUE+"");
            }
            else
            {
                map.put("order", sysUser.getOrderBy().toString());
            }            
            map.put("userNo", sysUser.getNo());
            // The user's chief department supplies deptId and deptName, with the name looked up by
            // department id in zh_CN.
            SysDept chiefDept = sysUserDeptPositionLoader.getChiefDeptBySysUserId(sysUser.getId());
            //取用户的部门信息
            map.put("deptId", chiefDept.getId());
            map.put("deptName", sysDeptLoader.getSysDeptNameBySysDeptId(chiefDept.getId(), "zh_CN"));
            node.setAttributes(map);
            return node;
        }
        else if(t instanceof SysPosition){
            SysPosition sysPosition = (SysPosition) t;
            node.setId(sysPosition.getId());
            node.setIconCls("icon-position");
            // Unlike roles and users, the display name is looked up by id through the loader
            // rather than read from the object.
            node.setText(sysPositionLoader.getSysPositionNameBySysPositionId(sysPosition.getId(), "zh_CN"));
            Map<String, String> map = new HashMap<String, String>(4);
            map.put(NODE_TYPE, "position");
            map.put(ORG_INDENTITY,sysPosition.getOrgIdentity());
            if(sysPosition.getOrderBy() == null)
            {
                map.put("order", Integer.MAX_VALUE+"");
            }
            else
            {
                map.put("order", sysPosition.getOrderBy().toString());
            }
            node.setState(CLOSED);
            node.setAttributes(map);
            return node;
         }else if (t instanceof SysGroup) {
            SysGroup sysGroup = (SysGroup) t;
            node.setId(sysGroup.getId());
            node.setIconCls("icon-group");
            node.setText(sysGroupLoader.getSysGroupNameBySysGroupId(sysGroup.getId(), "zh_CN"));
            Map<String, String> map = new HashMap<String, String>(4);
            // Type "1" marks a group node; any other type, null included, becomes groupPerson.
            if("1".equals(sysGroup.getType())){
                map.put(NODE_TYPE, "group");
            }else{
                map.put(NODE_TYPE, "groupPerson");
            }
            if(sysGroup.getOrderBy() == null)
            {
                map.put("order", Integer.MAX_VALUE+"");
            }
            else
            {
                map.put("order", sysGroup.getOrderBy().toString());
            }
            map.put(ORG_INDENTITY, sysGroup.getOrgIdentity());
            node.setAttributes(map);
            node.setState(CLOSED);
            return node;
        }
        return node;
    }
}
