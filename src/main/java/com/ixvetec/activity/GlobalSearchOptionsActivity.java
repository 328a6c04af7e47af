/*
 * Shows the global search preference screen with a query box added to the window. A search click
 * trims the query and rejects anything shorter than four characters. Otherwise it reads the
 * current settings into GlobalSearchOptions, then builds and runs a search request. A successful
 * request returns a search id, which is handed to GlobalSearchResultsActivity under
 * INTENT_EXTRA_GLOBAL_SEARCHID. Known error codes map to specific dialogs.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.apimethods.SearchProcessServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Perform global search options
 * 
 */
public class GlobalSearchOptionsActivity extends BasePreferenceActivity {
	/**
	 * GlobalSearchResultsActivity reads the search id under this same key.
	 */
	public static final String INTENT_EXTRA_GLOBAL_SEARCHID = "INTENT_EXTRA_GLOBAL_SEARCHID";
	/**
	 * The length is checked on the trimmed query, so "abc" is rejected and "abcd" is accepted.
	 */
	private static final int MIN_QUERY_LENGTH = 4;

	private EditText searchQuery;
	private SearchProcessServerRequest searchCompleteRequest;
	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.global_search_preferences);

		View searchBox = getLayoutInflater().inflate(R.layout.global_search_box, null);
		searchQuery = (EditText) searchBox.findViewById(R.id.global_search_query);

		// The box is added to the window next to the preference list rather than as a preference
		// entry.
		getWindow().addContentView(searchBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void onSearchButtonClick(View view) {
		query = searchQuery.getText().toString().trim();

		if (query.length() < MIN_QUERY_LENGTH) {
			showDialog(R.string.global_search_query_too_short);
		}
		else {
			// Options are read from the preferences at click time, so changes made on this screen
			// are picked up. A new request is built on every accepted click.
			GlobalSearchOptions options = new GlobalSearchOptions(this);
			searchCompleteRequest = ServicesManager.getServerRequestBuilder().buildSearchHomeProcessServerRequest(query, options,
					createSearchCompleteListener());

			showInderterminateProgressBar();
			searchCompleteRequest.asyncExecute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private ServerRequestListener<String> createSearchCompleteListener() {
		return new ServerRequestListener<String>() {

			@Override
			public void onServerRequestSuccess(String data) {
				// On success, data is the search id that the results screen pages through.
				hideInderterminateProgressBar();
				Intent intent = new Intent();
				intent.setClass(GlobalSearchOptionsActivity.this, GlobalSearchResultsActivity.class);
				intent.putExtra(INTENT_EXTRA_GLOBAL_SEARCHID, data);

				if (ServicesManager.isADSEnabled()) {
				}

                startActivityForResult(intent, 0);
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				// Codes are matched with contains and checked in order: words-very-common first,
				// then invalid tag, then a generic error dialog.
				if (error.getCode().contains(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE)) {
					showDialog(R.string.global_search_options_words_very_common_dialog);
				}
				else if (error.getCode().contains("invalid_tag_specified")) {
					showDialog(R.string.global_search_options_invalid_tag_specified_dialog);
				}
				else {
					showDialog(error);
				}
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}

	/**
	 * This is an inner class because its constructor calls the activity's getString to build
	 * preference keys, so it needs an enclosing activity.
	 */
	public class GlobalSearchOptions {
		private boolean keyword;
		private boolean username;
		private boolean tag;
		private List<String> searchFor; // ContentTypeCode values from server
		private String searchDate;
		private String beforeAfter;
		private String sortBy;
		private String order;

		/**
		 * @return code from server
		 */
		public String getSearchDate() {
			return searchDate;
		}

		/**
		 * @return code from server
		 */
		public String getBeforeAfter() {
			return beforeAfter;
		}

		public String getOrder() {
			return order;
		}

		public boolean isKeywordSearch() {
			return keyword;
		}

		public boolean isUsernameSearch() {
			return username;
		}

		public boolean isTagSearch() {
			return tag;
		}

		public String getSortBy() {
			return sortBy;
		}

		/**
		 * @return list of ContentTypeCode from server
		 */
		public List<String> getSearchFor() {
			return searchFor;
		}

		public GlobalSearchOptions(Context context) {
			this(PreferenceManager.getDefaultSharedPreferences(context));
		}

		/**
		 * Keyword search defaults to on, and username and tag search default to off. Each enabled
		 * content-type preference adds the server's code for that type from the authenticator's
		 * configuration info.
		 */
		public GlobalSearchOptions(SharedPreferences p) {
			ContentTypes contentTypes = ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();

			keyword = p.getBoolean(getString(R.string.global_search_search_by_keyword), true);
			username = p.getBoolean(getString(R.string.global_search_search_by_username), false);
			tag = p.getBoolean(getString(R.string.global_search_search_by_tag), false);

			searchFor = new ArrayList<String>();
			if (p.getBoolean(getString(R.string.global_search_article_content_type), false)) {
				searchFor.add(contentTypes.getArticle());
			}
			if (p.getBoolean(getString(R.string.global_search_blog_content_type), false)) {
				searchFor.add(contentTypes.getBlogEntry());
			}
			if (p.getBoolean(getString(R.string.global_search_post_content_type), false)) {
				searchFor.add(contentTypes.getPost());
			}
			if (p.getBoolean(getString(R.string.global_search_blogcomments_content_type), false)) {
				searchFor.add(contentTypes.getBlogComment());
			}

			// A stored value must have exactly one dash. The default "0-after" gives searchDate
			// "0" and beforeAfter "after", while a value such as "30" splits into one part and
			// falls back to those same values.
			String s = p.getString(getString(R.string.global_search_find_post_from_list), "0-after");
			String[] findPostFromUnpacked = s.split("-");

			if (findPostFromUnpacked != null && findPostFromUnpacked.length == 2) {
				searchDate = findPostFromUnpacked[0];
				beforeAfter = findPostFromUnpacked[1];
			}
			else {
				searchDate = "0";
				beforeAfter = "after";
			}

			// The default "relevance-descending" gives sortBy "relevance" and order "descending".
			// A value without exactly one dash falls back to these.
			String[] sortByUnpacked = p.getString(getString(R.string.global_search_sort_results_by), "relevance-descending").split("-");
			if (sortByUnpacked != null && sortByUnpacked.length == 2) {
				sortBy = sortByUnpacked[0];
				order = sortByUnpacked[1];
			}
			else {
				sortBy = "relevance";
				order = "descending";
			}
		}
	}
}
