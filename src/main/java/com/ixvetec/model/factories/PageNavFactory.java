/*
 * Turns a pagination JSON object into a PageNav bean: the page counters, two first/last number
 * ranges, and one NavButton per entry of the "pagenav" array. A single shared instance is reached
 * through getFactory(), and create keeps no state between calls. Missing counters fall back to
 * fixed defaults, so callers always get a usable object, even for null input. While the buttons
 * are built, the factory also records which button matches the current page number.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PageNav;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageNavFactory implements ModelFactory<PageNav> {

	private static PageNavFactory factory = new PageNavFactory();

	public static PageNavFactory getFactory() {
		return factory;
	}

	private static final String LASTNUMBERS_JSON_FIELD = "lastnumbers";
	private static final String LAST_JSON_FIELD = "last";
	private static final String FIRST_JSON_FIELD = "first";
	private static final String NEXTNUMBERS_JSON_FIELD = "nextnumbers";
	private static final String NEXTPAGE_JSON_FIELD = "nextpage";
	private static final String PAGENUMBER_JSON_FIELD = "pagenumber";
	private static final String TOTAL_JSON_FIELD = "total";
	private static final String TOTALPAGES_JSON_FIELD = "totalpages";
	private static final String SHOW_PRIOR_ELIPSIS_JSON_FIELD = "show_prior_elipsis";
	private static final String SHOW_AFTER_ELIPSIS_JSON_FIELD = "show_after_elipsis";
	private static final String PAGENAV_JSON_FIELD = "pagenav";
	private static final String CURPAGE_JSON_FIELD = "curpage";
	private static final String NUMBERS_JSON_FIELD = "numbers";
	private static final String PAGENUMBERS_JSON_FIELD = "pagenumbers";
	private static final String SHOW_JSON_FIELD = "show";

	@Override
	public PageNav create(JSONObject jsonObject) {
		PageNav pageNav = new PageNav();

		// With null input, no fields are set, so the bean keeps only what its constructor gives
		// it.
		if (jsonObject != null) { // jsonObject can be null; an empty PageNav
									// is returned then.

			if (!jsonObject.isNull(LASTNUMBERS_JSON_FIELD)) {
				JSONObject lastnumbers = jsonObject
						.optJSONObject(LASTNUMBERS_JSON_FIELD);
				pageNav.setLastnumbers_first(lastnumbers
						.optInt(FIRST_JSON_FIELD));
				pageNav.setLastnumbers_last(lastnumbers.optInt(LAST_JSON_FIELD));
			}

			if (!jsonObject.isNull(NEXTNUMBERS_JSON_FIELD)) {
				JSONObject nextnumbers = jsonObject
						.optJSONObject(NEXTNUMBERS_JSON_FIELD);
				pageNav.setNextnumbers_first(nextnumbers
						.optInt(FIRST_JSON_FIELD));
				pageNav.setNextnumbers_last(nextnumbers.optInt(LAST_JSON_FIELD));
			}

			// The defaults describe a single-page result: page 1 of 1, next page 2, total 0. Any
			// field the server omits takes these values.
			pageNav.setNextpage(jsonObject.optInt(NEXTPAGE_JSON_FIELD, 2));
			pageNav.setPagenumber(jsonObject.optInt(PAGENUMBER_JSON_FIELD, 1));
			pageNav.setTotal(jsonObject.optInt(TOTAL_JSON_FIELD));
			pageNav.setTotalpages(jsonObject.optInt(TOTALPAGES_JSON_FIELD, 1));
			// Only an integer value of exactly 1 turns an ellipsis on; 0, a missing key or any
			// other number leaves it off.
			pageNav.setShow_prior_elipsis(jsonObject
					.optInt(SHOW_PRIOR_ELIPSIS_JSON_FIELD) == 1);
			pageNav.setShow_after_elipsis(jsonObject
					.optInt(SHOW_AFTER_ELIPSIS_JSON_FIELD) == 1);

			// The page number must already be set by this point, because the button loop compares
			// each button's curpage against it.
			if (!jsonObject.isNull(PAGENAV_JSON_FIELD)) {
				List<PageNav.NavButton> buttons = new ArrayList<PageNav.NavButton>();
				// i counts every button, skipped or not, so it always equals the button's position
				// in the list that is stored at the end.
				int i = 0;
				for (JSONObject jsonbutton : JsonUtil.optJSONArray(jsonObject
						.opt(PAGENAV_JSON_FIELD))) {
					PageNav.NavButton button = new PageNav.NavButton();
					button.setCurpage(jsonbutton.optInt(CURPAGE_JSON_FIELD));
					// Example: pagenumber 3 with button curpages 1, 2, 3, 4 sets the index to 2.
					// If no button matches, the index is never set here; if several match, the
					// last one wins.
					if (button.getCurpage() == pageNav.getPagenumber()) {
						pageNav.setCurpageButtonIndex(i);
					}

					if (!jsonbutton.isNull(NUMBERS_JSON_FIELD)) {
						JSONObject numbers = jsonbutton
								.optJSONObject(NUMBERS_JSON_FIELD);
						button.setNumbers_first(numbers
								.optInt(FIRST_JSON_FIELD));
						button.setNumbers_last(numbers.optInt(LAST_JSON_FIELD));
					}
					if (!jsonbutton.isNull(PAGENUMBERS_JSON_FIELD)) {
						JSONObject pagenumbers = jsonbutton
								.optJSONObject(PAGENUMBERS_JSON_FIELD);
						button.setPagenumbers_first(pagenumbers
								.optInt(FIRST_JSON_FIELD));
						button.setPagenumbers_last(pagenumbers
								.optInt(LAST_JSON_FIELD));
					}
					button.setTotal(jsonbutton.optInt(TOTAL_JSON_FIELD));
					// show_curpage is set only when "show" is a JSON object, and it is true only
					// when that object's curpage equals 1.
					if (jsonbutton.optJSONObject(SHOW_JSON_FIELD) != null) {
						button.setShow_curpage(jsonbutton
								.optJSONObject(SHOW_JSON_FIELD).optInt(
										CURPAGE_JSON_FIELD) == 1);
					}
					i++;
					buttons.add(button);
				}
				pageNav.setNavButtons(buttons);
			}
		}

		return pageNav;
	}

}
