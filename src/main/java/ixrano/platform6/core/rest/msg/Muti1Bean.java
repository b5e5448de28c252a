package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * A request body of the backend that carries one value, as {"dto1":...}.
 */
public class Muti1Bean<A> implements Serializable {

	private static final long serialVersionUID = 1L;

	private A dto1;

	public Muti1Bean() {
	}

	public Muti1Bean(A dto1) {
		this.dto1 = dto1;
	}

	public A getDto1() {
		return dto1;
	}

	public void setDto1(A dto1) {
		this.dto1 = dto1;
	}
}
