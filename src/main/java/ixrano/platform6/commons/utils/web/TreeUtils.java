package ixrano.platform6.commons.utils.web;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds trees of TreeNodes.
 */
public class TreeUtils {

	/**
	 * Hangs each of the flat nodes under the node of its _parentId and answers the first node whose
	 * parent is not among them (null when there are none); when open, every node shows opened.
	 */
	public static TreeNode parseToTree(List<TreeNode> nodes, boolean open) {
		Map<String, TreeNode> byId = new LinkedHashMap<>();
		nodes.forEach(node -> byId.put(node.getId(), node));
		TreeNode root = null;
		for (TreeNode node : nodes) {
			TreeNode parent = byId.get(node.get_parentId());
			if (open) {
				node.setState("open");
			}
			if (parent != null) {
				parent.getChildren().add(node);
			} else if (root == null) {
				root = node;
			}
		}
		return root;
	}
}
