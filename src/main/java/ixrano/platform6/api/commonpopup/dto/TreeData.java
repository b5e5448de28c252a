package ixrano.platform6.api.commonpopup.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields of a node of the popups' trees (id, text, icon, state, attributes such as nodeType)
 * over the children of its own kind N.
 */
public abstract class TreeData<N> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String iconCls;
	private String state;
	private Map<String, String> attributes;
	private List<N> children = new ArrayList<>();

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

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public List<N> getChildren() {
		return children;
	}

	public void setChildren(List<N> children) {
		this.children = children;
	}
}
