/* Stand-in for the jparsec library (not its code). */
package jparsec.io;

public class UnixSpecialCharacter {
	public enum UNIX_SPECIAL_CHARACTER {
		TAB("\t");

		public final String value;

		UNIX_SPECIAL_CHARACTER(String value) {
			this.value = value;
		}
	}
}
