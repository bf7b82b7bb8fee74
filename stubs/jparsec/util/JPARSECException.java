/* Stand-in for the jparsec library (not its code): the checked exception its methods throw. */
package jparsec.util;

public class JPARSECException extends Exception {
	private static final long serialVersionUID = 1L;

	public JPARSECException(String message) {
		super(message);
	}
}
