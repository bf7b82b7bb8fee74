/* Stand-in for the jparsec library (not its code): the language of the JVM's default locale. */
package jparsec.util;

import java.util.Locale;

public class Translate {
	public enum LANGUAGE {
		ENGLISH, SPANISH
	}

	public static LANGUAGE getDefaultLanguage() {
		return Locale.getDefault().getLanguage().equals("es") ? LANGUAGE.SPANISH : LANGUAGE.ENGLISH;
	}
}
