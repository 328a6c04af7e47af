/*
 * Converts BBCode to HTML. It first lowercases the tag names of opening and closing tags, then
 * passes the text to a BBCode processor created once and shared. The output is wrapped in <html>
 * tags.
 */
package com.ixvetec.util.bbcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kefirsf.bb.BBProcessorFactory;
import org.kefirsf.bb.TextProcessor;

public class BBCodeHelper {

	private static TextProcessor processor;
	/**
	 * Group 1 captures the tag name. Optional group 2 captures everything after it up to the
	 * closing bracket, such as "=x" in "[URL=x]".
	 */
	private static Pattern bbcodeOpen = Pattern.compile("\\[([a-z,A-Z]+)([^\\[]+)?\\]"),
			bbcodeClose = Pattern.compile("\\[/([a-z,A-Z]+)\\]");

	static {
		processor = BBProcessorFactory.getInstance().create();
	}

	public static String toHtml(final String rawBBCode) {
		final Matcher m = bbcodeOpen.matcher(rawBBCode);
		final StringBuilder sb = new StringBuilder();
		int last = 0;
		while (m.find()) {
			sb.append(rawBBCode.substring(last, m.start()));
			final String s = m.group(2) != null ? m.group(2) : "";
			sb.append("[" + m.group(1).toLowerCase() + s + "]");
			last = m.end();
		}
		sb.append(rawBBCode.substring(last));
		final String cleaned = sb.toString();

		final Matcher m2 = bbcodeClose.matcher(cleaned);
		sb.setLength(0);
		last = 0;
		while (m2.find()) {
			sb.append(cleaned.substring(last, m2.start()));
			// A second pass lowercases closing tags the same way, so "[/URL]" becomes "[/url]" and
			// matches its lowercased opening tag.
			sb.append(m2.group().toLowerCase());
			last = m2.end();
		}
		sb.append(cleaned.substring(last));
		final String cleaned2 = sb.toString();
		sb.setLength(0);
		return "<html>" + processor.process(cleaned2) + "</html>";
	}
}
