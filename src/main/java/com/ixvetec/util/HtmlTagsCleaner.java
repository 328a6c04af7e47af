package com.ixvetec.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HtmlTagsCleaner {
	
	private static final Map<String,String> tags;
	static {
		tags = new HashMap<String, String>();
		tags.put("&quot;", "\"");
		tags.put("&nbsp;", " ");
		tags.put("&lt;", "<");
		tags.put("&gt;", ">");
		tags.put("&amp;", "&");
        tags.put("&cent;","\uFFFD");
        tags.put("&pound;","\uFFFD");
        tags.put("&yen;","\uFFFD");
        tags.put("&euro;","\uFFFD");
        tags.put("&sect;","\uFFFD");
        tags.put("&copy;","\uFFFD");
        tags.put("&reg;","\uFFFD");
        tags.put("&trade;","\uFFFD");

        tags.put("&#160;"," ");
        tags.put("&#60;", "<");
		tags.put("&#62;", ">");
		tags.put("&#38;", "&");

        tags.put("&#162;","\uFFFD");
        tags.put("&#163;","\uFFFD");
        tags.put("&#165;","\uFFFD");
        tags.put("&#8364;","\uFFFD");
        tags.put("&#167;","\uFFFD");
        tags.put("&#169;","\uFFFD");
        tags.put("&#174;","\uFFFD");
        tags.put("&#8482;","\uFFFD");
	}

	public static String clean(String text) {
		String temp = text;
		if (TextUtils.isEmpty(text)) return temp;
		for (String tag: tags.keySet()) {
			temp = temp.replaceAll(tag, tags.get(tag));
		}
		return temp;
	}

}
