/*
 * Answers the organisation-based user picker's tree requests for roles, positions, system groups
 * and personal groups. Each endpoint picks one DataAdapter and passes its parameters to
 * returnNodes, which chooses between a keyword search, loading the users under one node, or
 * loading the top-level nodes. The adapters are the Spring beans named roleData, positionData,
 * sysGroupData and personalGroup, and PersonalGroup is passed wherever a DataAdapter is expected.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action;

import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter.PersonalGroup;

import java.util.List;
import java.util.ListIterator;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *  功能说明：
 * <p>
 *  SelectionUser2Controller 组织架构选人控件控制器
 */
@Controller
@RequestMapping("/commonSelection/SelectionUser2Controller")
public class SelectionUser2Controller {
    /**
     * Same key string as the order attribute that Convert2Node writes into node attribute maps.
     */
    public static final String ORDER = "order";
    private static final String RESTPATH = "/api/platform6/commonpopup/SelectionUser2Rest";

    @Autowired
    @Qualifier("roleData")
    private DataAdapter roleAdapter;
    @Autowired
    @Qualifier("positionData")
    private DataAdapter positionAdapter;
    @Autowired
    @Qualifier("sysGroupData")
    private DataAdapter sysGroupData;
    @Autowired
    @Qualifier("personalGroup")
    private PersonalGroup personalGroup;


    /**
     * 方法说明：得到角色列表
     * @param roleId          角色标识
     * @param type            多组织选人控制bool值
     * @param extParam        传递的角色参数
     * @param userKeyWord     查询字符
     * @param session         用户会话
     * @return 角色列表
     */
    @RequestMapping("/r")
    @ResponseBody
    public List<Node> getRoles(@RequestParam(value = "pid", required = false)String roleId, @RequestParam(value = "multipleOrg", required = false)String type, @RequestParam(value = "extParameter", required = false)String extParam,
                               @RequestParam(value = "userKeyWord", required = false) String userKeyWord, HttpSession session) {
        // pid names the node whose users are wanted; all four request parameters are optional and
        // arrive as null when absent.
        return returnNodes(roleId, type, extParam, userKeyWord, session, roleAdapter);
    }

    /**
     * 方法说明：得到岗位列表
     * @param positionId      岗位标识
     * @param type            多组织选人控制bool值
     * @param extParam        传递的角色参数
     * @param userKeyWord     查询字符
     * @param session         用户会话
     * @return 岗位列表
     */
    @RequestMapping("/p")
    @ResponseBody
    public List<Node> getPosition(@RequestParam(value = "pid", required = false) String positionId, @RequestParam(value = "multipleOrg", required = false) String type, @RequestParam(value = "extParameter", required = false) String extParam,
                                  @RequestParam(value = "userKeyWord", required = false) String userKeyWord, HttpSession session) {
        return returnNodes(positionId, type, extParam, userKeyWord, session, positionAdapter);
    }

    /**
     * 方法说明：得到系统组列表
     * @param groupId         系统组标识
     * @param type            多组织选人控制bool值
     * @param extParam        传递的角色参数
     * @param userKeyWord     查询字符
     * @param session         用户会话
     * @return 系统组列表
     */
    @RequestMapping("/g")
    @ResponseBody
    public List<Node> getSysGroup(@RequestParam(value = "pid", required = false) String groupId, @RequestParam(value = "multipleOrg", required = false) String type, @RequestParam(value = "extParameter", required = false) String extParam,
                                  @RequestParam(value = "userKeyWord", required = false) String userKeyWord, HttpSession session) {
        return returnNodes(groupId, type, extParam, userKeyWord, session, sysGroupData);
    }

    /**
     * 方法说明：得到私人分组策略
     *
     * @param groupId         私人分组标识
     * @param type            多组织选人控制bool值
     * @param extParam        传递的角色参数
     * @param userKeyWord     查询字符
     * @param session         用户会话
     * @return 私人分组策略列表
     */
    @RequestMapping("/gp")
    @ResponseBody
    public List<Node> getPersonelGroup(@RequestParam(value = "pid", required = false) String groupId, @RequestParam(value = "multipleOrg", required = false) String type, @RequestParam(value = "extParameter", required = false) String extParam,
                                       @RequestParam(value = "userKeyWord", required = false) String userKeyWord, HttpSession session) {
        return returnNodes(groupId, type, extParam, userKeyWord, session, personalGroup);
    }

    /**
     * 方法说明：通过数据适配器得到节点列表
     * @param targetId        节点标识
     * @param type            多组织选人控制bool值
     * @param extParam        传递的角色参数
     * @param userKeyWord     查询字符
     * @param session         用户会话
     * @param dataAdapter     数据适配器
     * @return 节点列表
     */
    private List<Node> returnNodes(String targetId, String type, String extParam, String userKeyWord, HttpSession session, DataAdapter dataAdapter) {
        //如果搜索内容不为空，则进行搜索操作
        if (userKeyWord != null) {
            // Search mode: the keyword wins over pid, and an empty keyword still counts because
            // only null is tested. For top-level nodes R1 and R2 with keyword "li", where R1
            // matches two users and R2 none, R2 is removed and the answer is R1 alone with those
            // two users as children.
            List<Node> nodes = dataAdapter.getData(type, session, extParam);
            // Removing through the iterator needs the list returned by getData to support removal.
            ListIterator<Node> iterator = nodes.listIterator();
            while (iterator.hasNext()) {
                Node node = iterator.next();
                // One user query per top-level node, so the number of calls grows with the number
                // of nodes.
                List<Node> users = dataAdapter.querryUserById(node.getId(), extParam, userKeyWord, type);
                if (users.size() == 0) {
                    iterator.remove();
                    continue;
                }
                node.setChildren(users);
            }
            return nodes;
        }
        // Lazy loading of one node's users; this is reached only with a null keyword, so
        // querryUserById gets null as queryName here.
        if (targetId != null) {
            //实现 延迟加载
            return dataAdapter.querryUserById(targetId, extParam, userKeyWord, type);
        }
        // With neither keyword nor pid, only the top-level nodes are returned, with no children
        // attached here.
        return dataAdapter.getData(type, session, extParam);
    }

}
