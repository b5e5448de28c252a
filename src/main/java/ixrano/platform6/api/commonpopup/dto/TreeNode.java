package ixrano.platform6.api.commonpopup.dto;

/**
 * A node of the backend's cached org hierarchy.
 */
public class TreeNode extends TreeData<TreeNode> {

	private static final long serialVersionUID = 1L;
}
