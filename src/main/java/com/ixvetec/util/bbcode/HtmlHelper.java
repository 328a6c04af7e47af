/*
 * Renders BBCode or HTML into an HtmlView through CustomHtml.fromHtml with the default composite
 * tag handler. The BBCode path converts through BBCodeHelper.toHtml first.
 */
package com.ixvetec.util.bbcode;

import com.ixvetec.view.HtmlView;

public class HtmlHelper {

	public static HtmlView bbCodeToView(final HtmlView postData, final String rawBbcode) {
		return CustomHtml.fromHtml(BBCodeHelper.toHtml(rawBbcode), postData, null, CompositeHtmlTagHandler.getDefault(postData.getContext()));
	}

	public static HtmlView htmlToView(final HtmlView postData, final String html) {
		return CustomHtml.fromHtml(html, postData, null, CompositeHtmlTagHandler.getDefault(postData.getContext()));
	}
}
