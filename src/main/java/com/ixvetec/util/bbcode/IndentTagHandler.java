/*
 * Handles an "indent" tag by giving the enclosed text a leading margin of 10. The opening tag
 * leaves a zero-width marker span, and the closing tag swaps it for a margin span over the text
 * added since.
 */
package com.ixvetec.util.bbcode;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.LeadingMarginSpan;

import org.xml.sax.XMLReader;

public class IndentTagHandler extends BaseTagHandler {

	public static final String CUSTOM_QUOTE_TAG = "indent";

	@Override
	public String getHandledTag() {
		return CUSTOM_QUOTE_TAG;
	}

	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
		handleP(output);
		final int len = output.length();
		if (opening) {
			// SPAN_MARK_MARK keeps the zero-width marker at the opening position as text is
			// appended after it.
			output.setSpan(new LeadingMarginSpan.Standard(10), len, len, Spannable.SPAN_MARK_MARK);
		} else {
			final Object s = getLast(output, LeadingMarginSpan.Standard.class);
			final int where = output.getSpanStart(s);
			output.removeSpan(s);
			// An empty block, where the marker start equals the current length, gets no span.
			if (where != len) {
				output.setSpan(new LeadingMarginSpan.Standard(10), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

	}
}
