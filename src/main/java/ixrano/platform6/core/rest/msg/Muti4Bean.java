package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 4 values, as {"dto1":...,"dto4":...}.
 */
public class Muti4Bean<A,B,C,D> extends Muti3Bean<A,B,C> {

	private static final long serialVersionUID = 1L;

	private D dto4;

	public Muti4Bean() {
	}

	public Muti4Bean(A dto1, B dto2, C dto3, D dto4) {
		super(dto1, dto2, dto3);
		this.dto4 = dto4;
	}

	public D getDto4() {
		return dto4;
	}

	public void setDto4(D dto4) {
		this.dto4 = dto4;
	}
}
