package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 6 values, as {"dto1":...,"dto6":...}.
 */
public class Muti6Bean<A,B,C,D,E,F> extends Muti5Bean<A,B,C,D,E> {

	private static final long serialVersionUID = 1L;

	private F dto6;

	public Muti6Bean() {
	}

	public Muti6Bean(A dto1, B dto2, C dto3, D dto4, E dto5, F dto6) {
		super(dto1, dto2, dto3, dto4, dto5);
		this.dto6 = dto6;
	}

	public F getDto6() {
		return dto6;
	}

	public void setDto6(F dto6) {
		this.dto6 = dto6;
	}
}
