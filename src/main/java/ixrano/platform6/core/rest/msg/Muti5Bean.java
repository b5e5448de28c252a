package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 5 values, as {"dto1":...,"dto5":...}.
 */
public class Muti5Bean<A,B,C,D,E> extends Muti4Bean<A,B,C,D> {

	private static final long serialVersionUID = 1L;

	private E dto5;

	public Muti5Bean() {
	}

	public Muti5Bean(A dto1, B dto2, C dto3, D dto4, E dto5) {
		super(dto1, dto2, dto3, dto4);
		this.dto5 = dto5;
	}

	public E getDto5() {
		return dto5;
	}

	public void setDto5(E dto5) {
		this.dto5 = dto5;
	}
}
