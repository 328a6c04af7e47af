package com.ixvetec.util.bbcode;

import android.text.Editable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetec.view.HtmlView;

import org.xml.sax.XMLReader;

/**
 * Renders html into an {@link HtmlView}: the text is shown in a TextView styled from the HtmlView's
 * colour, size, style, line and ellipsize settings. Tags that android's Html does not know are
 * passed to the tag handler.
 */
public class CustomHtml {

	/**
	 * Receives the tags that android's Html does not handle itself.
	 */
	public interface TagHandler extends Html.TagHandler {
		void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
	}

	public static HtmlView fromHtml(final String html, final HtmlView view, final Html.ImageGetter imageGetter,
			final TagHandler tagHandler) {
		view.removeAllViews();
		final TextView text = new TextView(view.getContext());
		text.setTextColor(view.getColor());
		text.setTextSize(view.getSize());
		text.setTypeface(null, view.getStyle());
		if (view.getSingleLine()) {
			text.setSingleLine(true);
		} else {
			text.setMaxLines(view.getMaxLines());
		}
		text.setEllipsize(view.getEllipsize());
		// No movement method: a tap on the text must reach the row that holds the view.
		text.setText(Html.fromHtml(html == null ? "" : html, imageGetter, tagHandler));
		view.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
