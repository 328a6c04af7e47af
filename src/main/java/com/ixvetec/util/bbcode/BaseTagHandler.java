package com.ixvetec.util.bbcode;

import android.text.Editable;
import android.text.Spannable;

import com.ixvetec.util.bbcode.CustomHtml.TagHandler;

/**
 * Base of the handlers of one html tag each. A handler marks the opening tag with a
 * {@link Spannable#SPAN_MARK_MARK} span and on the closing tag replaces that mark with the span
 * covering the text in between.
 */
public abstract class BaseTagHandler implements TagHandler {

	/**
	 * The tag this handler is registered for in {@link CompositeHtmlTagHandler}.
	 */
	public abstract String getHandledTag();

	/**
	 * Starts a new paragraph: the text ends with a blank line afterwards, unless it is empty.
	 */
	protected void handleP(final Editable text) {
		final int len = text.length();
		if (len >= 1 && text.charAt(len - 1) == '\n') {
			if (len >= 2 && text.charAt(len - 2) == '\n') {
				return;
			}
			text.append("\n");
		} else if (len != 0) {
			text.append("\n\n");
		}
	}

	/**
	 * Returns the last opening mark of the given kind, or null if there is none.
	 */
	protected Object getLast(final Editable text, final Class<?> kind) {
		final Object[] spans = text.getSpans(0, text.length(), kind);
		for (int i = spans.length - 1; i >= 0; i--) {
			if (text.getSpanFlags(spans[i]) == Spannable.SPAN_MARK_MARK) {
				return spans[i];
			}
		}
		return null;
	}
}
