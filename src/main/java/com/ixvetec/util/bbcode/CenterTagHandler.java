/*
 * Renders a "center" tag by centering the enclosed text. An opening tag leaves a zero-width marker
 * span at the current end of the output. The closing tag replaces that marker with a centered
 * AlignmentSpan covering the text added since.
 */
package com.ixvetec.util.bbcode;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;

import org.xml.sax.XMLReader;

public class CenterTagHandler extends BaseTagHandler {

	private static final String CUSTOM_TAG = "center";

	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
		// handleP is called before the length is read, so len includes anything it appends.
		handleP(output);
		final int len = output.length();
		// Example: an opening at length 5 followed by "hello" ends with a centered span over 5 to
		// 10.
		if (opening) {
			output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), len, len,
					Spannable.SPAN_MARK_MARK);
		} else {
			final Object span = getLast(output, AlignmentSpan.Standard.class);
			final int where = output.getSpanStart(span);
			output.removeSpan(span);
			if (where != len) {
				// getSpanStart returns -1 when the span is not attached to output, so that case
				// centers from position 0.
				output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), where < 0 ? 0 : where, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	public String getHandledTag() {
		return CUSTOM_TAG;
	}

}
