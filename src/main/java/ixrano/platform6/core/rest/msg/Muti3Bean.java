package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 3 values, as {"dto1":...,"dto3":...}.
 */
public class Muti3Bean<A,B,C> extends Muti2Bean<A,B> {

	private static final long serialVersionUID = 1L;

	private C dto3;

	public Muti3Bean() {
	}

	public Muti3Bean(A dto1, B dto2, C dto3) {
		super(dto1, dto2);
		this.dto3 = dto3;
	}

	public C getDto3() {
		return dto3;
	}

	public void setDto3(C dto3) {
		this.dto3 = dto3;
	}
}
