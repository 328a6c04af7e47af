/*
 * Draws a "myquote" tag with a MyQuoteSpan in the color given at construction. The opening tag
 * leaves a zero-width marker span, and the closing tag replaces it with a span over the text
 * appended since.
 */
package com.ixvetec.util.bbcode;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;

import org.xml.sax.XMLReader;

public class QuoteTagHandler extends BaseTagHandler {

	public static final String CUSTOM_QUOTE_TAG = "myquote";
	/**
	 * Replaced by the constructor argument, so this default only stands until construction
	 * finishes.
	 */
	private int color = Color.BLACK;

	public QuoteTagHandler(final int color) {
		this.color = color;
	}

	@Override
	public String getHandledTag() {
		return CUSTOM_QUOTE_TAG;
	}

	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
		handleP(output);
		final int len = output.length();
		if (opening) {
			output.setSpan(new MyQuoteSpan(color), len, len, Spannable.SPAN_MARK_MARK);
		} else {
			final Object s = getLast(output, MyQuoteSpan.class);
			final int where = output.getSpanStart(s);
			output.removeSpan(s);
			// Skipped when nothing was appended between the tags, so an empty quote draws no span.
			if (where != len) {
				output.setSpan(new MyQuoteSpan(color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

	}
}
