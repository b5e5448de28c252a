package ixrano.platform6.core.dao;

import ixrano.platform6.commons.utils.ComUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * One page of a query: the page asked for (1-based pageNo, pageSize), and the rows and total count
 * found.
 */
public class Paging<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageNo = 1;
	private int pageSize = 10;
	private boolean autoCount = true;
	private String order;
	private long totalCount;
	private List<T> result = new ArrayList<>();

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	public void setAutoCount(boolean autoCount) {
		this.autoCount = autoCount;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	/** The 0-based index of the page's first row. */
	public int getFirst() {
		return (pageNo - 1) * pageSize;
	}

	/** The page a grid asks for (parameters page, rows); its other non-empty parameters go into filters. */
	public static <T> Paging<T> fromRequest(HttpServletRequest request, Map<String, Object> filters) {
		Paging<T> page = new Paging<>();
		page.setPageNo(ComUtil.getPageNo(request.getParameter("page")));
		page.setPageSize(ComUtil.getPageSize(request.getParameter("rows")));
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			if (!name.equals("page") && !name.equals("rows") && !request.getParameter(name).isEmpty()) {
				filters.put(name, request.getParameter(name));
			}
		}
		return page;
	}
}
