package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * The paging of a grid's query: the page asked for (page 1-based, rows per page, as the grids send
 * them) and the total the backend found.
 */
public class PageParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page = 1;
	private int rows = 10;
	private long totalCount;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
