/*
 * Stand-in for the ISKMM text-analysis library of the Stela KMM search (outside product, not served by any registry): search terms and Portuguese stop words.
 */
package info.iskmm.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	private static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList("a", "o", "as", "os", "um",
			"uma", "de", "da", "do", "das", "dos", "e", "ou", "em", "no", "na", "nos", "nas", "por", "para", "com",
			"que", "se", "ao", "aos", "à", "às"));

	private static final Pattern TERMO = Pattern.compile("\"([^\"]+)\"|(\\S+)");

	/** Splits on blanks; a text between double quotes is one term. */
	public static List<String> splitSearchTerms(String text) {
		List<String> terms = new ArrayList<String>();
		Matcher m = TERMO.matcher(text);
		while (m.find()) {
			terms.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return terms;
	}

	public static boolean isStopWord(String term) {
		return STOP_WORDS.contains(term.toLowerCase());
	}
}
