package ixrano.platform6.core.rest.msg;

/**
 * A request body of the backend that carries 2 values, as {"dto1":...,"dto2":...}.
 */
public class Muti2Bean<A,B> extends Muti1Bean<A> {

	private static final long serialVersionUID = 1L;

	private B dto2;

	public Muti2Bean() {
	}

	public Muti2Bean(A dto1, B dto2) {
		super(dto1);
		this.dto2 = dto2;
	}

	public B getDto2() {
		return dto2;
	}

	public void setDto2(B dto2) {
		this.dto2 = dto2;
	}
}
