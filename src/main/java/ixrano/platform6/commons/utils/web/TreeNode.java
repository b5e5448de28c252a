/*
 * A serializable bean that the page trees take as JSON, through its getters' property names.
 * TreeUtils.parseToTree links flat nodes into a tree by matching each _parentId with another
 * node's id.
 */
package ixrano.platform6.commons.utils.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree as the pages' trees take it: id, text, icon, state ("open"/"closed"), the
 * parent's id, extra attributes and the children.
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String iconCls;
	private String state;
	/**
	 * parseToTree hangs this node under the node whose id equals this value; when no node matches,
	 * the node can become the root.
	 */
	private String _parentId;
	/**
	 * Null until set.
	 */
	private Map<String, Object> attributes;
	/**
	 * Starts as an empty list so parseToTree can add children without creating one;
	 * setChildren(null) would make that add fail.
	 */
	private List<TreeNode> children = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String _parentId) {
		this._parentId = _parentId;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
