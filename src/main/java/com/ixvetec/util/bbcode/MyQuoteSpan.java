package com.ixvetec.util.bbcode;

import android.text.style.QuoteSpan;

/**
 * Quote stripe of the given colour, set by {@link QuoteTagHandler}.
 */
public class MyQuoteSpan extends QuoteSpan {

	public MyQuoteSpan(final int color) {
		super(color);
	}
}
