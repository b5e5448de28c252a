package ixrano.platform6.api.commonpopup.dto;

/**
 * A node of a selection popup's tree (org, dept, user, role, position or group).
 */
public class Node extends TreeData<Node> {

	private static final long serialVersionUID = 1L;
}
