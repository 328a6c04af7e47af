/*
 * Routes each HTML tag callback to registered TagHandlers. A tag with its own handler goes to that
 * handler, and any other tag goes to every "unhandled" handler. "All tags" handlers then run for
 * every tag either way. Handlers are registered by tag string through the constructor, addHandler
 * or removeHandler.
 */
package com.ixvetec.util.bbcode;

import android.content.Context;
import android.text.Editable;

import com.ixvetec.util.bbcode.CustomHtml.TagHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class CompositeHtmlTagHandler implements TagHandler {

	private static final String TAG = CompositeHtmlTagHandler.class.getSimpleName();
	/**
	 * Created once by getDefault and reused for every later call, whatever Context is passed.
	 */
	private static CompositeHtmlTagHandler defaultHandler = null;

	public static final String ALLTAGS_TAG = CompositeHtmlTagHandler.class.getCanonicalName() + "alltags_tag";
	public static final String UNHANDLEDTAGS_TAG = CompositeHtmlTagHandler.class.getCanonicalName() + "unhandledtags_tag";

	private HashMap<String, TagHandler> explicitHandlers;
	private ArrayList<TagHandler> allTagsHandlers, unhandledTagsHandlers;

	/**
	 * The arguments are read as tag strings each followed by handlers. A handler with no preceding
	 * string is ignored. Any other object resets the current tag.
	 */
	public CompositeHtmlTagHandler(final Object... objs) {
		explicitHandlers = new HashMap<String, TagHandler>();
		allTagsHandlers = new ArrayList<TagHandler>();
		unhandledTagsHandlers = new ArrayList<TagHandler>();
		String lastTag = null;
		for (final Object o : objs) {

			if (o instanceof String) {
				lastTag = (String) o;
			} else if (o instanceof TagHandler) {
				if (lastTag != null) {
					if (lastTag.equals(ALLTAGS_TAG)) {
						allTagsHandlers.add((TagHandler) o);
					} else if (lastTag.equals(UNHANDLEDTAGS_TAG)) {
						unhandledTagsHandlers.add((TagHandler) o);
					} else {
						// A repeated tag keeps only its last handler, while the list tags
						// accumulate every handler given.
						explicitHandlers.put(lastTag, (TagHandler) o);
					}
				}
			} else {
				lastTag = null;
			}
		}
	}

	public static CompositeHtmlTagHandler getDefault(final Context context) {
		if (defaultHandler == null) {
			final SmileyTagHandler smilieTagHandler = new SmileyTagHandler(context);
			final CenterTagHandler centerTagHandler = new CenterTagHandler();
			final RightTagHandler rightTagHandler = new RightTagHandler();
			final LeftTagHandler leftTagHandler = new LeftTagHandler();
			// Each handler is keyed by its own getHandledTag(). IndentTagHandler and
			// QuoteTagHandler are not registered here.
			defaultHandler = new CompositeHtmlTagHandler(smilieTagHandler.getHandledTag(), smilieTagHandler,
					centerTagHandler.getHandledTag(), centerTagHandler, rightTagHandler.getHandledTag(), rightTagHandler,
					leftTagHandler.getHandledTag(), leftTagHandler);
		}
		return defaultHandler;
	}

	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
		// An explicit handler replaces the unhandled-tag handlers for that tag. The all-tags
		// handlers below still run afterwards.
		if (explicitHandlers.get(tag) != null) {
			explicitHandlers.get(tag).handleTag(opening, tag, output, xmlReader);
		} else {
			for (final TagHandler h : unhandledTagsHandlers) {
				h.handleTag(opening, tag, output, xmlReader);
			}
		}

		for (final TagHandler h : allTagsHandlers) {
			h.handleTag(opening, tag, output, xmlReader);
		}
	}

	public void addHandler(final String tag, final TagHandler handler) {
		if (tag.equals(ALLTAGS_TAG)) {
			allTagsHandlers.add(handler);
		} else if (tag.equals(UNHANDLEDTAGS_TAG)) {
			unhandledTagsHandlers.add(handler);
		} else {
			explicitHandlers.put(tag, handler);
		}
	}

	public void removeHandler(final String tag, final TagHandler handler) {
		if (tag.equals(ALLTAGS_TAG)) {
			allTagsHandlers.remove(handler);
		} else if (tag.equals(UNHANDLEDTAGS_TAG)) {
			unhandledTagsHandlers.remove(handler);
		} else {
			// For an explicit tag, the mapping is removed whatever handler is passed.
			explicitHandlers.remove(tag);
		}
	}
}
