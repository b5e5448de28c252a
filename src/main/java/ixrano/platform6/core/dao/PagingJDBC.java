package ixrano.platform6.core.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a query that answers rows as column maps, with the count of all rows found.
 */
public class PagingJDBC implements Serializable {

	private static final long serialVersionUID = 1L;

	private long totalRows;
	private List<Map<String, Object>> resultList;

	public long getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
	}

	public List<Map<String, Object>> getResultList() {
		return resultList;
	}

	public void setResultList(List<Map<String, Object>> resultList) {
		this.resultList = resultList;
	}
}
