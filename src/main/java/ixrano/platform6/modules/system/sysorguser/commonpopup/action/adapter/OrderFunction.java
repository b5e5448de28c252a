/*
 * Maps a popup Node to the Integer parsed from its "order" attribute, giving the sort key for
 * adapter results.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action.adapter;

import ixrano.platform6.api.commonpopup.dto.Node;

import com.google.common.base.Function;

/**
 * 顺序函数
 */
class OrderFunction implements Function<Node,Integer> {
    @Override
    public Integer apply(Node node) {
        return Integer.valueOf(node.getAttributes().get("order").toString());
    }
}
