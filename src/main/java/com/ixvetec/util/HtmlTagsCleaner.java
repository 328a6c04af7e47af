/*
 * Replaces a fixed set of HTML character entities, named and numeric, with the characters they
 * stand for.
 */
package com.ixvetec.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlTagsCleaner {
	
	private static final Map<String,String> tags;
	static {
		// A LinkedHashMap keeps insertion order, so "&amp;" and "&#38;" are replaced last. If they
		// went first, "&amp;lt;" would become "&lt;" and then "<"; with this order it correctly
		// stays "&lt;".
		tags = new LinkedHashMap<String, String>();
		tags.put("&quot;", "\"");
		tags.put("&nbsp;", " ");
		tags.put("&lt;", "<");
		tags.put("&gt;", ">");
        tags.put("&cent;","\u00A2");
        tags.put("&pound;","\u00A3");
        tags.put("&yen;","\u00A5");
        tags.put("&euro;","\u20AC");
        tags.put("&sect;","\u00A7");
        tags.put("&copy;","\u00A9");
        tags.put("&reg;","\u00AE");
        tags.put("&trade;","\u2122");

        tags.put("&#160;"," ");
        tags.put("&#60;", "<");
		tags.put("&#62;", ">");

        tags.put("&#162;","\u00A2");
        tags.put("&#163;","\u00A3");
        tags.put("&#165;","\u00A5");
        tags.put("&#8364;","\u20AC");
        tags.put("&#167;","\u00A7");
        tags.put("&#169;","\u00A9");
        tags.put("&#174;","\u00AE");
        tags.put("&#8482;","\u2122");

		tags.put("&amp;", "&");
		tags.put("&#38;", "&");
	}

	public static String clean(String text) {
		String temp = text;
		// An empty or null input is returned unchanged.
		if (TextUtils.isEmpty(text)) return temp;
		for (String tag: tags.keySet()) {
			// replaceAll reads each key as a regular expression; the keys contain only characters
			// that match themselves.
			temp = temp.replaceAll(tag, tags.get(tag));
		}
		return temp;
	}

}
