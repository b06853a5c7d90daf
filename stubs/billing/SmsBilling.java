package billing;

import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the carrier's premium-SMS billing SDK, which the phone's
 * operator ships and which cannot be had here. It sends no message and
 * charges nothing: it always answers unpaid, unless a test's own call to
 * {@link #setPaid(boolean)} says otherwise.
 */
public class SmsBilling {

	/** What the next charges answer; only a test sets it. */
	private static boolean paid = false;

	private SmsBilling() {
	}

	/**
	 * Asks the carrier to charge the given billing code.
	 *
	 * @param midlet The MIDlet that asks
	 * @param code The billing code of the message to charge
	 * @return True if the charge was paid
	 */
	public static boolean charge(MIDlet midlet, String code) {
		return paid;
	}

	/**
	 * For tests only: makes the next charges answer paid or unpaid.
	 *
	 * @param answer True for paid
	 */
	public static void setPaid(boolean answer) {
		paid = answer;
	}
}
