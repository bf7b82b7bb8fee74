/* Stand-in for the jparsec library (not its code). */
package jparsec.math;

public class FastMath {
	/** Returns x * 10^n. */
	public static double multiplyBy10ToTheX(double x, int n) {
		return x * Math.pow(10, n);
	}
}
