/*
 * Serves the department-move dialog: it renders the page, returns unit and department tree data
 * for picking a destination, and forwards the chosen move to the remote sysuser REST service. Tree
 * data comes two ways. deptList builds a depth-limited subtree through getOrgsByPid, which hands
 * department children to getDeptsByPid; nodes at the depth limit are marked closed and left
 * without children. deptSearchList takes search hits from the remote service and climbs from each
 * hit to the unit root through getParentTreeNode, sharing one id-to-node map so common ancestors
 * are built once. Every node carries a "type" attribute of 0 for a unit or 1 for a department, and
 * names fetched from the org and dept APIs are requested in zh_CN.
 */
package ixrano.platform6.modules.system.sysorguser.sysdept.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler below is mapped under /sysdept/move, and all but the view handler return their
 * result as the response body.
 */
@Controller
@RequestMapping("/sysdept/move")
/*
 * 组织机构/部门 移动
 */
public class MoveDeptController {

    @Autowired
    private SysOrgAPI orgAPI;

    @Autowired
    private SysDeptAPI deptAPI;

    /**
     * These are the type codes placed in each node's "type" attribute: org (0) marks a unit and
     * dept (1) a department. deptList compares its type parameter against them, and
     * getParentTreeNode uses them to decide whether a parent is looked up as a department or as a
     * unit.
     */
    private int org = 0;
    private int dept = 1;

    @Autowired
    private SysUserAPI userAPI;

    /*
     * toMoveDeptView:跳转到部门移动页面 <br/>
     *
     */
    @RequestMapping("/view/{srcId}")
    public ModelAndView toMoveDeptView(HttpServletRequest request, @PathVariable(value = "srcId") String srcId) {
        // The page model holds the logged-in user's unit identity from the session under "o" and
        // the department being moved, taken from the path, under "s".
        ModelAndView mv = new ModelAndView();
        mv.addObject("o", SessionHelper.getCurrentOrgIdentity(request));//当前登录用户的单位标识
        mv.addObject("s", srcId);
        mv.setViewName("avicit/platform6/modules/system/sysdept/moveDept");
        return mv;
    }

    /**
     * Searches departments by text for the move-target tree and answers with flag, msg or data. A
     * failed search gives flag 0 plus the remote error text. Otherwise flag is 1 and data holds
     * either an empty list or an array with at most one root node, whose id equals orgIdentity.
     */
    @RequestMapping("/deptTree/search/list")
    @ResponseBody
    public Map<String, Object> deptSearchList(@RequestParam(required = true, value = "s") String searchText,
                                              @RequestParam(required = true, value = "c") String srcDeptId,
                                              @RequestParam(required = true, value = "i") String orgIdentity) {
        Map<String, Object> result = new HashMap<>();
        String restUrl = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/searchDept/v1";
        // Only s and c go to the remote search; the unit identity i is applied locally when the
        // hits are filtered below.
        Map<String, String> param = new HashMap<>(6);
        param.put("s", searchText);
        param.put("c", srcDeptId);
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doPost(restUrl, param, new GenericType<ResponseMsg<List<Map<String, String>>>>() {
        });

        // Any return code other than "200" counts as failure, and its error description is passed
        // back unchanged.
        if (!responseMsg.getRetCode().equals("200")) {
            result.put("flag", 0);
            result.put("msg", responseMsg.getErrorDesc());
            return result;
        }
        result.put("flag", 1);
        List<Map<String, String>> deptList = responseMsg.getResponseBody();
        if (deptList.size() == 0) {
            result.put("data", new ArrayList<TreeNode>(0));
            return result;
        }
        Map<String, TreeNode> mapTree = new HashMap<>();
        List<TreeNode> treeList = new ArrayList<>(deptList.size());
        // Each hit is reloaded by id and kept only if it belongs to the requested unit, so hits
        // that no longer resolve are dropped. Kept hits are indexed in mapTree so the parent climb
        // attaches to them instead of creating duplicates.
        for (Map<String, String> map : deptList) {
            SysDept dept = deptAPI.getSysDeptBySysDeptId(map.get("id"));
            if (dept != null && orgIdentity.equals(dept.getOrgIdentity())) {
                TreeNode node = new TreeNode();
                node.setId(dept.getId());
                node.setText(map.get("name"));
                node.setIconCls("icon-dept");
                node.set_parentId(dept.getParentDeptId());
                // count is the number of direct sub-departments, and a node that has any is shown
                // closed. Only search hits get the v attribute; ancestor nodes built later carry
                // just type.
                Integer count = deptAPI.getSubSysDeptListBySysDeptId(dept.getId()).size();
                if (count > 0)
                    node.setState("closed");
                else
                    node.setState("open");
                HashMap<String, Object> attr = new HashMap<String, Object>(1);
                attr.put("count", count);
                attr.put("type", this.dept);
                attr.put("v", 1);
                node.setAttributes(attr);
                treeList.add(node);
                mapTree.put(dept.getId(), node);
            }
        }

        // The climb runs only after every hit is in mapTree. A hit whose parent is another hit is
        // therefore attached to that node rather than to a newly built copy.
        for (TreeNode treeNode : treeList) {
            getParentTreeNode(treeNode, orgIdentity, mapTree);
        }

        // The climb links nodes top-down through their children lists, so only the root node has
        // to be returned. If no chain reached a node with this id, data is an empty array.
        if (mapTree.containsKey(orgIdentity)) {
            result.put("data", new TreeNode[]{mapTree.get(orgIdentity)});
        } else {
            result.put("data", new TreeNode[]{});
        }

        return result;
    }

    /**
     * Links nowNode to its parent and keeps climbing until it reaches the node whose id equals
     * orgIdentity. A parent already in mapTree is opened and gets nowNode added to its children,
     * which ends the climb because that parent's own chain is handled by its own climb. Otherwise
     * a new open parent node is created with nowNode as its only child, stored in mapTree, and the
     * climb continues from it. Example: for hit D2 under top department D1 in unit U, with U as
     * orgIdentity, the climb builds D1, then U, and stops at U.
     */
    private void getParentTreeNode(TreeNode nowNode, String orgIdentity, Map<String, TreeNode> mapTree) {
        if (orgIdentity.equals(nowNode.getId()))
            return;
        TreeNode parentNode = new TreeNode();
        String parentId = nowNode.get_parentId();
        // A parent id of "-1" marks a top-level department, so its parent is the unit it belongs
        // to, found by reloading the department for its org id.
        if ("-1".equals(parentId)) {
            SysDept sysdept = deptAPI.getSysDeptBySysDeptId(nowNode.getId());
            SysOrg parentOrg = orgAPI.getSysOrgBySysOrgId(sysdept.getOrgId());
            // When no unit is found the climb ends without linking, and this chain is left out of
            // the returned tree.
            if (parentOrg == null) {
                return;// 说明orgid是根节点了，则返回
            }
            if (mapTree.containsKey(parentOrg.getId())) {
                mapTree.get(parentOrg.getId()).setState("open");//展开所有父节点
                mapTree.get(parentOrg.getId()).getChildren().add(nowNode);
                return;
            }
            parentNode.setId(parentOrg.getId());
            parentNode.set_parentId(parentOrg.getParentOrgId());
            parentNode.setState("open");//展开所有父节点
            parentNode.setText(orgAPI.getSysOrgNameBySysOrgId(parentOrg.getId(), "zh_CN"));
            HashMap<String, Object> attr1 = new HashMap<String, Object>();
            attr1.put("type", org);
            parentNode.setAttributes(attr1);
            List<TreeNode> child = new ArrayList<TreeNode>();
            child.add(nowNode);
            parentNode.setChildren(child);
            parentNode.setIconCls("icon-org");
            mapTree.put(parentOrg.getId(), parentNode);

        } else {
            // Nodes whose parent id is not "-1" are split by their own type: a department's parent
            // id names another department, and a unit's parent id names another unit. The cast
            // holds because every node built in this controller gets a HashMap as its attributes.
            HashMap<String, Object> attr = (HashMap<String, Object>) nowNode.getAttributes();
            if (attr.get("type").equals(dept)) {
                if (mapTree.containsKey(parentId)) {
                    mapTree.get(parentId).setState("open");//展开所有父节点
                    mapTree.get(parentId).getChildren().add(nowNode);
                    return;
                }
                SysDept sysdept = deptAPI.getSysDeptBySysDeptId(parentId);
                // A parent department that no longer resolves ends the climb, so this branch is
                // not attached to the root.
                if (sysdept == null) {
                    return;
                }
                parentNode.setId(sysdept.getId());
                parentNode.set_parentId(sysdept.getParentDeptId());
                parentNode.setState("open");//展开所有父节点
                parentNode.setText(deptAPI.getSysDeptNameBySysDeptId(sysdept.getId(), "zh_CN"));
                HashMap<String, Object> attr1 = new HashMap<String, Object>();
                attr1.put("type", dept);
                parentNode.setAttributes(attr1);
                List<TreeNode> child = new ArrayList<TreeNode>();
                child.add(nowNode);
                parentNode.setChildren(child);
                parentNode.setIconCls("icon-dept");
                mapTree.put(sysdept.getId(), parentNode);

            } else {
                if (mapTree.containsKey(parentId)) {
                    mapTree.get(parentId).setState("open");
                    mapTree.get(parentId).getChildren().add(nowNode);
                    return;
                }
                // Unit parents are resolved the same way; a null result ends the climb before
                // orgIdentity is met, leaving the chain out of the result.
                SysOrg parentOrg = orgAPI.getSysOrgBySysOrgId(parentId);
                if (parentOrg == null) {
                    return;// 说明orgid是根节点了，则返回
                }
                parentNode.setId(parentOrg.getId());
                parentNode.set_parentId(parentOrg.getParentOrgId());
                parentNode.setState("open");
                parentNode.setText(orgAPI.getSysOrgNameBySysOrgId(parentOrg.getId(), "zh_CN"));
                HashMap<String, Object> attr1 = new HashMap<String, Object>();
                attr1.put("type", org);
                parentNode.setAttributes(attr1);
                List<TreeNode> child = new ArrayList<TreeNode>();
                child.add(nowNode);
                parentNode.setChildren(child);
                parentNode.setIconCls("icon-org");
                mapTree.put(parentOrg.getId(), parentNode);

            }
        }
        // Continue from the new parent; the check at the top of the method stops the climb once
        // the node with id orgIdentity is reached.
        if (!orgIdentity.equals(nowNode.getId()))
            getParentTreeNode(parentNode, orgIdentity, mapTree);
    }

    /**
     * deptList:(得到部门子树). <br/>
     *
     * @param level
     * @param type  请求节点的类型 0代表单位 1代表部门
     * @return List<TreeNode>
     */
    @RequestMapping("/deptTree/list")
    @ResponseBody
    public List<TreeNode> deptList(@RequestParam(required = true) int level,
                                   @RequestParam(required = true) int root,
                                   @RequestParam(required = true) int type,
                                   @RequestParam(required = true) String id) {

        // With root set to 1, id is a unit and the response is a single node for it. One level of
        // depth is spent on the root itself before its subunits and departments are loaded.
        if (root == 1) {
            SysOrg rootOrg = orgAPI.getSysOrgBySysOrgId(id);
            TreeNode rootNode = new TreeNode();
            rootNode.set_parentId(rootOrg.getParentOrgId());
            rootNode.setId(rootOrg.getId());
            rootNode.setIconCls("icon-org");
            rootNode.setText(orgAPI.getSysOrgNameBySysOrgId(rootOrg.getId(), "zh_CN"));
            // 得到根节点下所有根组织机构的树
            level--;
            // Example: level 1 becomes 0 here, so getOrgsByPid returns null, the child count comes
            // from a separate one-level load, and the root is closed with no children. Level 2
            // becomes 1, so one level of children is loaded, counted and shown open.
            List<TreeNode> subOrgs = getOrgsByPid(level, id);
            Integer count = (subOrgs == null ? getOrgsByPid(1, id) : subOrgs).size();// 子节点数；剩余层级为0时另行计数
            HashMap<String, Object> attr = new HashMap<String, Object>(1);
            attr.put("count", count);
            attr.put("type", org);
            rootNode.setAttributes(attr);
            if (count > 0) {
                // 当前节点下至少有一个子结点
                if (level > 0) {
                    // 剩余层级大于0
                    rootNode.setState("open");// 不是叶子节点并展开该节点下的子节点
                } else {
                    rootNode.setState("closed");// 不是叶子节点并折叠该节点下的子节点
                }
                rootNode.setChildren(subOrgs);
            } else {
                // 当前节点下没有子结点,该结点设为叶子节点
                rootNode.setState("open");// 该节点为leaf
            }
            List<TreeNode> result = new ArrayList<TreeNode>();
            result.add(rootNode);
            return result;
        } else if (type == org) {
            return getOrgsByPid(level, id);
        } else if (type == dept) {
            return getDeptsByPid(level, id);
        }
        return new ArrayList<TreeNode>();
    }

    /**
     * getOrgsByPid:(获取组织机构树节点). <br/>
     *
     * @param level
     * @param pid
     * @return List<TreeNode>
     */
    private List<TreeNode> getOrgsByPid(int level, String pid) {
        // Returns null rather than an empty list when level is 0, and callers rely on that null to
        // leave children unset at the depth limit. Each call uses one level of depth for the nodes
        // it returns.
        List<TreeNode> tree = new ArrayList<TreeNode>();
        if (level == 0) {
            return null;
        } else {
            level--;
            List<SysOrg> cacheOrgs = orgAPI.getSubSysOrgListBySysOrgId(pid);
            for (SysOrg cacheOrg : cacheOrgs) {
                // Units flagged isMulOrg "Y" are skipped here and also in the child count below,
                // so counts match what the tree shows.
                if ("Y".equals(cacheOrg.getIsMulOrg())) {
                    continue;// 不显示兼职机构
                }
                TreeNode node = new TreeNode();
                node.set_parentId(cacheOrg.getParentOrgId());
                node.setId(cacheOrg.getId());
                node.setText(orgAPI.getSysOrgNameBySysOrgId(cacheOrg.getId(), "zh_CN"));
                node.setIconCls("icon-org");
                // 是否有子结点
                Integer count = (int) orgAPI.getSubSysOrgListBySysOrgId(cacheOrg.getId()).stream().filter(subOrg -> !"Y".equals(subOrg.getIsMulOrg())).count()
                        + deptAPI.getSubSysDeptsByOrgId(cacheOrg.getId()).size();
                // count adds the visible subunits and the departments directly under this unit.
                // Example: 2 subunits, one of them flagged "Y", plus 3 departments gives 3.
                HashMap<String, Object> attr = new HashMap<String, Object>(1);
                attr.put("count", count);
                attr.put("type", org);
                node.setAttributes(attr);
                if (count > 0) {
                    // 当前节点下至少有一个子结点
                    if (level > 0) {
                        // 剩余层级大于0
                        node.setState("open");// 不是叶子节点并展开该节点下的子节点
                    } else {
                        node.setState("closed");// 不是叶子节点并折叠该节点下的子节点
                    }
                    // When level is now 0 the recursive call returns null, so a node at the depth
                    // limit is closed and childless, while its count still tells whether it can
                    // expand.
                    node.setChildren(getOrgsByPid(level, cacheOrg.getId()));
                } else {
                    // 当前节点下没有子结点,该结点设为叶子节点
                    node.setState("open");// 该节点为leaf
                }
                tree.add(node);
            }

            // Departments directly under the unit come after the subunits, so units are listed
            // first. Their parent id is set to the unit id passed in.
            List<SysDept> cacheDepts = deptAPI.getSubSysDeptsByOrgId(pid);
            for (SysDept sysDept : cacheDepts) {
                TreeNode node = new TreeNode();
                node.set_parentId(pid);
                node.setId(sysDept.getId());
                node.setText(deptAPI.getSysDeptNameBySysDeptId(sysDept.getId(), "zh_CN"));
                node.setIconCls("icon-dept");
                // A department's count covers only its direct sub-departments, and its children
                // are loaded through getDeptsByPid with the same remaining depth.
                Integer count = deptAPI.getSubSysDeptListBySysDeptId(sysDept.getId()).size();
                HashMap<String, Object> attr = new HashMap<String, Object>(1);
                attr.put("count", count);
                attr.put("type", dept);
                node.setAttributes(attr);
                if (count > 0) {
                    // 当前节点下至少有一个子结点
                    if (level > 0) {
                        // 剩余层级大于0
                        node.setState("open");// 不是叶子节点并展开该节点下的子节点
                    } else {
                        node.setState("closed");// 不是叶子节点并折叠该节点下的子节点
                    }
                    node.setChildren(getDeptsByPid(level, sysDept.getId()));
                } else {
                    // 当前节点下没有子结点,该结点设为叶子节点
                    node.setState("open");// 该节点为leaf
                }
                tree.add(node);
            }
        }
        return tree;
    }

    /**
     * getDeptsByPid:(获取部门子树树节点). <br/>
     *
     * @param level
     * @param pid
     * @return List<TreeNode>
     */
    private List<TreeNode> getDeptsByPid(int level, String pid) {
        // Mirrors getOrgsByPid for departments: level 0 gives null, and otherwise each direct
        // sub-department of pid becomes a node whose own sub-departments load with one level less.
        // Example: level 1 returns the direct sub-departments, each closed and childless if it has
        // any children.
        List<TreeNode> tree = new ArrayList<TreeNode>();
        if (level == 0) {
            return null;
        } else {
            level--;
            List<SysDept> cacheDepts = deptAPI.getSubSysDeptListBySysDeptId(pid);
            for (SysDept sysDept : cacheDepts) {
                TreeNode node = new TreeNode();
                node.set_parentId(pid);
                node.setId(sysDept.getId());
                node.setText(deptAPI.getSysDeptNameBySysDeptId(sysDept.getId(), "zh_CN"));
                node.setIconCls("icon-dept");
                Integer count = deptAPI.getSubSysDeptListBySysDeptId(sysDept.getId()).size();
                HashMap<String, Object> attr = new HashMap<String, Object>(1);
                attr.put("count", count);
                attr.put("type", dept);
                node.setAttributes(attr);
                if (count > 0) {
                    // 当前节点下至少有一个子结点
                    if (level > 0) {
                        // 剩余层级大于0
                        node.setState("open");// 不是叶子节点并展开该节点下的子节点
                    } else {
                        node.setState("closed");// 不是叶子节点并折叠该节点下的子节点
                    }
                    node.setChildren(getDeptsByPid(level, sysDept.getId()));
                } else {
                    // 当前节点下没有子结点,该结点设为叶子节点
                    node.setState("open");// 该节点为leaf
                }
                tree.add(node);
            }
        }
        return tree;
    }


    /**
     * Forwards the source id, destination id and type unchanged to the remote movedept service. A
     * failure yields flag set to the failure ordinal of PlatformConstant.OpResult plus a message
     * wrapping the remote error. On success the map is returned empty, without a flag key.
     */
    @RequestMapping("/deptTree/save")
    @ResponseBody
    public Map<String, Object> toSaveMove(@RequestParam("src") String srcId,
                                          @RequestParam("des") String desId,
                                          @RequestParam("type") String type) {
        Map<String, Object> result = new HashMap<>();
        String restUrl = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/movedept/v1";
        Map<String, Object> param = new HashMap<>();
        param.put("src", srcId);
        param.put("des", desId);
        param.put("type", type);
        ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, param, new GenericType<ResponseMsg<Void>>() {
        });

        if (!responseMsg.getRetCode().equals("200")) {
            result.put("flag", PlatformConstant.OpResult.failure.ordinal());
            result.put("msg", "部门移动失败【" + responseMsg.getErrorDesc() + "】！");
            return result;
        }
        return result;
    }
}
