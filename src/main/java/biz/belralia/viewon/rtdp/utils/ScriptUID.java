package biz.belralia.viewon.rtdp.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives the unique numbers identifying the BASIC scripts sent to the eWON
 */
public class ScriptUID {

	/**
	 * the last number given
	 */
	private static final AtomicInteger last = new AtomicInteger();

	/**
	 * @return a number not given before
	 */
	public static Integer next() {
		return last.incrementAndGet();
	}
}
