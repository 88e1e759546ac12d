/*
 * URL-encodes and decodes text in a named charset, using windows-1252 when none is given. An
 * unsupported charset is rethrown as UtilException, which must be unchecked since neither method
 * declares it.
 */
package br.com.lanroren.spj.crypto.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WebUtil {

	public static final String DEFAULT_CHARACTER_ENCONDING = "windows-1252";

	public static String encodeURL(String url, String locale) {
		if ((locale == null) || ("".equals(locale))) {
			locale = DEFAULT_CHARACTER_ENCONDING;
		}

		try {
			return URLEncoder.encode(url, locale);
		} catch (UnsupportedEncodingException ex) {
			throw new UtilException(ex);
		}
	}

	public static String decodeURL(String url, String locale) {
		if ((locale == null) || ("".equals(locale))) {
			locale = DEFAULT_CHARACTER_ENCONDING;
		}

		try {
			return URLDecoder.decode(url, locale);
		} catch (UnsupportedEncodingException ex) {
			throw new UtilException(ex);
		}
	}
}
