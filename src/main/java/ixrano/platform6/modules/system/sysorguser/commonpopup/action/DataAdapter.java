package ixrano.platform6.modules.system.sysorguser.commonpopup.action;

import ixrano.platform6.api.commonpopup.dto.Node;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * 数据适配器。
 */
public interface DataAdapter {

    /**
     *  方法说明：适配数据
     *
     * @param type        多组织选人控制值
     * @param httpSession 用户会话
     * @param extParam    扩展参数
     *
     * @return 节点列表
     */
    List<Node> getData(String type, HttpSession httpSession, String extParam);

    /**
     *  方法说明：集合收集的选用户
     *
     * @param targetId    节点标识
     * @param extParam    扩展参数
     * @param queryName   查询字符
     * @param type        多组织选人控制值
     *
     * @return 用户节点列表
     */
    List<Node> querryUserById(String targetId, String extParam, String queryName, String type);


}
