package com.fenrotix.mitigationphone.util.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the HTML of work-authorization templates intact through XML parsing and back.
 * encodeCharsToHexaChars turns what an XML parser would reject or resolve (characters outside
 * ASCII, HTML entities such as &amp;nbsp;, character references such as &amp;#xA;) into
 * "%26"-escaped references; hexaCharToHtml turns the references of printable characters back
 * into the characters. Control-character references ("%26#xA;") and "%26nbsp;" are left for the
 * callers, which strip them.
 */
public class EntityDecoder {

	/** An entity or character reference other than the five XML predefines. */
	private static final Pattern REFERENCE = Pattern
			.compile("&(?!(?:amp|lt|gt|quot|apos);)(#[xX][0-9a-fA-F]+|#[0-9]+|[A-Za-z][A-Za-z0-9]*);");

	private static final Pattern ENCODED_REFERENCE = Pattern
			.compile("%26(#[xX][0-9a-fA-F]+|#[0-9]+|[A-Za-z][A-Za-z0-9]*);");

	private EntityDecoder() {
	}

	public static String encodeCharsToHexaChars(String text) {
		if (text == null)
			return null;
		String s = REFERENCE.matcher(text).replaceAll("%26$1;");
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			if (cp > 0x7F)
				sb.append("%26#x").append(Integer.toHexString(cp).toUpperCase()).append(';');
			else
				sb.appendCodePoint(cp);
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	public static String hexaCharToHtml(String text) {
		if (text == null)
			return null;
		Matcher m = ENCODED_REFERENCE.matcher(text);
		StringBuffer sb = new StringBuffer(text.length());
		while (m.find()) {
			String ref = m.group(1);
			String out = m.group();
			if (ref.startsWith("#")) {
				try {
					int cp = (ref.charAt(1) == 'x' || ref.charAt(1) == 'X')
							? Integer.parseInt(ref.substring(2), 16)
							: Integer.parseInt(ref.substring(1));
					if (cp >= 0x20 && Character.isValidCodePoint(cp))
						out = new String(Character.toChars(cp));
				} catch (NumberFormatException e) {
				}
			} else if (!"nbsp".equals(ref)) {
				out = "&" + ref + ";";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(out));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Every occurrence of token (taken literally) replaced by value; a null value counts as "". */
	public static String replace(String source, String token, String value) {
		if (source == null || token == null || token.length() == 0)
			return source;
		return source.replace(token, value == null ? "" : value);
	}
}
