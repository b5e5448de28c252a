package ixrano.platform6.core.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a grid's query: the page asked for (page 1-based, rows per page, sort column and
 * order, as the grids send them) and the rows found (entities) with their total (entityCount).
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page = 1;
	private int rows = 10;
	private String sort;
	private String order;
	private long entityCount;
	private List<T> entities = new ArrayList<>();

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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public long getEntityCount() {
		return entityCount;
	}

	public void setEntityCount(long entityCount) {
		this.entityCount = entityCount;
	}

	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}
}
