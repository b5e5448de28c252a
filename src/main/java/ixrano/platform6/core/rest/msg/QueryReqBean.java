package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * A paged query to the backend: the page asked for.
 */
public class QueryReqBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private PageParameter pageParameter;

	public PageParameter getPageParameter() {
		return pageParameter;
	}

	public void setPageParameter(PageParameter pageParameter) {
		this.pageParameter = pageParameter;
	}
}
