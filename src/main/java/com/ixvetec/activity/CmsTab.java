/*
 * Builds a four-tab CMS screen, with one activity per tab. The front-page and popular tabs both
 * open CmsEntriesList and differ only in the intent action. The categories and sections tabs open
 * CmsCategoriesList and CmsSectionList, each through a plain class intent. The tabs appear in the
 * order they are added.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.build_506.R;

public class CmsTab extends BaseTabActivity {
	private static final String TAG = CmsTab.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cms_tab);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec tabSpec; // Reusable TabSpec for each tab
		String label;

		// Initialize a TabSpec for each tab and add it to the TabHost
		label = getString(R.string.cms_frontpage_tab_text);
		// The "recent" tag names this tab inside the TabHost, while the label comes from a string
		// resource.
		tabSpec = tabHost.newTabSpec("recent").setIndicator(label, res.getDrawable(R.drawable.ic_tab_recententries)).setContent(
				this.getCmsEntriesIntent("LIST_CMS_FRONTPAGE_ACTION"));
		tabHost.addTab(tabSpec);

		// Popular list
		label = getString(R.string.cms_popular_tab_text);
		tabSpec = tabHost.newTabSpec("popular").setIndicator(label, res.getDrawable(R.drawable.ic_tab_bestentries)).setContent(
				this.getCmsEntriesIntent("LIST_CMS_POPULAR_ACTION"));
		tabHost.addTab(tabSpec);

		// Categories
		label = getString(R.string.cms_categories_tab_text);
		tabSpec = tabHost.newTabSpec("categories").setIndicator(label, res.getDrawable(R.drawable.ic_tab_categories)).setContent(
				new Intent().setClass(this, CmsCategoriesList.class));
		tabHost.addTab(tabSpec);
		
		// Sections
		label = getString(R.string.cms_sections_tab_text);
		tabSpec = tabHost.newTabSpec("sections").setIndicator(label, res.getDrawable(R.drawable.pm_tab_folders)).setContent(
				new Intent().setClass(this, CmsSectionList.class));
		tabHost.addTab(tabSpec);
	}

	// ========================================================================
	// Other methods.
	// ========================================================================
	private Intent getCmsEntriesIntent(String action) {
		Intent intent = new Intent().setClass(this, CmsEntriesList.class);
		intent.setAction(action);

		return intent;
	}
}
