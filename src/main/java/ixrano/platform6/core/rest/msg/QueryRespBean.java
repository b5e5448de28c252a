package ixrano.platform6.core.rest.msg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer to a paged query: the page with its total, and the page's rows.
 */
public class QueryRespBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private PageParameter pageParameter;
	private List<T> result = new ArrayList<>();

	public PageParameter getPageParameter() {
		return pageParameter;
	}

	public void setPageParameter(PageParameter pageParameter) {
		this.pageParameter = pageParameter;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
}
