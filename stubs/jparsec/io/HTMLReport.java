/* Stand-in for the jparsec library (not its code): only the text styles that LATEXReport takes. */
package jparsec.io;

public class HTMLReport {
	public enum STYLE {
		PLAIN, BOLD
	}
}
