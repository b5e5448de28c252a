package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 7 values, as {"dto1":...,"dto7":...}.
 */
public class Muti7Bean<A,B,C,D,E,F,G> extends Muti6Bean<A,B,C,D,E,F> {

	private static final long serialVersionUID = 1L;

	private G dto7;

	public Muti7Bean() {
	}

	public Muti7Bean(A dto1, B dto2, C dto3, D dto4, E dto5, F dto6, G dto7) {
		super(dto1, dto2, dto3, dto4, dto5, dto6);
		this.dto7 = dto7;
	}

	public G getDto7() {
		return dto7;
	}

	public void setDto7(G dto7) {
		this.dto7 = dto7;
	}
}
