/*
 * Bean for one portal layout template, used by the home portal and, through a subclass, by the
 * workbench.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A layout template of the portal (file portal/layout/&lt;layoutId&gt;.xml): its rows, each a map of column id to width.
 */
public class LayoutModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String layoutId;
	private String layoutName;
	/**
	 * One map per row, in row order: a row of three columns is a map of three entries, each a
	 * column id to its width. The concrete ArrayList and HashMap types are both Serializable, as
	 * this bean must be.
	 */
	private ArrayList<HashMap<String, String>> layouts;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	public ArrayList<HashMap<String, String>> getLayouts() {
		return layouts;
	}

	public void setLayouts(ArrayList<HashMap<String, String>> layouts) {
		this.layouts = layouts;
	}
}
