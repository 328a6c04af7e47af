/*
 * Builds the app's main navigation menu as a dialog and starts the matching screen when an entry
 * is tapped. A static table links each menu id to a title, an icon and an activity class. Each row
 * is shown or hidden by the server's feature flags and the user's login state. The row whose
 * activity is the current screen is drawn in a highlight color. Menu ids double as positions in
 * that table, so the click listener finds its row by indexing the array directly.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;

import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Features;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class MainMenuBuilder {

	private static final String TAG = MainMenuBuilder.class.getSimpleName();
	
	/**
	 * Color resource applied to the entry whose activity class matches the screen that opened the
	 * menu.
	 */
	private static final int CURRENT_MENU_ITEM_COLOR_RESOURCE_ID = R.color.red;


	/**
	 * One row of the menu table: title string resource, icon drawable resource, menu id and the
	 * activity class started when the row is tapped.
	 */
	protected static class MenuItemData {
		protected int titleResourceId;
		protected int iconResourceId;
		protected int menuId;
		protected Class<?> activityClass;
		
		public MenuItemData(int titleResourceId, int iconResourceId, int menuId, Class<?> activityClass) {
			this.titleResourceId = titleResourceId;
			this.iconResourceId = iconResourceId;
			this.menuId = menuId;
			this.activityClass = activityClass;
		}
	}


	/**
	 * Same value that getActivityMenuItemId returns when no row matches, so no entry is
	 * highlighted.
	 */
	public static final int MAIN_MENU_UNDEFINED = -1;
	
	/**
	 * Ids run from 0 to 9 and equal each row's position in menuItemsData; a new id needs a row at
	 * exactly that index.
	 */
	public static final int MAIN_MENU_HOME = 0;
	public static final int MAIN_MENU_FORUMS = 1;
	public static final int MAIN_MENU_ARTICLES = 2;
	public static final int MAIN_MENU_BLOGS = 3;
	public static final int MAIN_MENU_MESSAGES = 4;
	public static final int MAIN_MENU_NOTIFICATIONS = 5;
	public static final int MAIN_MENU_MY_PROFILE = 6;
	public static final int MAIN_MENU_FRIENDS = 7;
	public static final int MAIN_MENU_PHOTOS = 8;
	public static final int MAIN_MENU_SEARCH = 9;


	/**
	 * Row order must follow the id values, because getMenuItemData uses the id as the array index.
	 * The home row's title and class are read from NavigationActivityHelper when this class is
	 * initialized.
	 */
	private static MenuItemData[] menuItemsData = {
		new MenuItemData(NavigationActivityHelper.getHomeMenuTitleId(), R.drawable.ic_menu_home, MAIN_MENU_HOME, NavigationActivityHelper.getHomeClass()),
		new MenuItemData(R.string.main_menu_forums, R.drawable.ic_menu_forums, MAIN_MENU_FORUMS, ForumsMainList.class),
		new MenuItemData(R.string.main_menu_articles, R.drawable.ic_menu_articles, MAIN_MENU_ARTICLES, CmsTab.class),
		new MenuItemData(R.string.main_menu_blogs, R.drawable.ic_menu_blogs, MAIN_MENU_BLOGS, BlogsTab.class),
		new MenuItemData(R.string.main_menu_messages, R.drawable.ic_menu_messages, MAIN_MENU_MESSAGES, PrivateMessagesTab.class),
		new MenuItemData(R.string.main_menu_notifications, R.drawable.ic_menu_notifications, MAIN_MENU_NOTIFICATIONS, NotificationsListActivity.class),
		new MenuItemData(R.string.main_menu_my_profile, R.drawable.ic_menu_my_profile, MAIN_MENU_MY_PROFILE, MyProfileTab.class),
		new MenuItemData(R.string.main_menu_friends, R.drawable.ic_menu_friends, MAIN_MENU_FRIENDS, FriendListActivity.class),
		new MenuItemData(R.string.main_menu_photos, R.drawable.ic_menu_photos, MAIN_MENU_PHOTOS, AlbumListActivity.class),
		new MenuItemData(R.string.search_button, R.drawable.ic_menu_search, MAIN_MENU_SEARCH, GlobalSearchOptionsActivity.class),
	};
	
	
	/**
	 * Turns a tapped menu id back into its table row and launches that row's activity on top of
	 * the parent activity.
	 */
	protected static class MenuOnClickListener implements IconContextMenu.IconContextMenuOnClickListener {
		
		private Activity parentActivity;
		
		protected MenuOnClickListener(Activity parentActivity) {
			this.parentActivity = parentActivity;
		}
		
		@Override
		public void onClick(int menuId) {
			MenuItemData menuItemData = getMenuItemData(menuId);
			Class<?> activityClass = menuItemData.activityClass;
			// A row with no activity class starts nothing and only logs a warning naming its
			// title.
			if (activityClass != null) {
				NavigationActivityHelper.startActivityWithClearTop(parentActivity, activityClass);				
			} else {
				Log.w(TAG, "WARNING activity class to start not specified for main menu item " + parentActivity.getString(menuItemData.titleResourceId));
			}
		}
	};
	
	
	/**
	 * Resolves the calling screen's class to a menu id, which is -1 when the class is not in the
	 * table, then builds and shows the dialog. As written, it returns true.
	 */
	public static boolean showMainMenuDialog(Activity parentActivity, String menuTitle, Class<? extends Activity> currentMenuActivityClass) {
		boolean menuShowed = true;
		int currentItemId = getActivityMenuItemId(currentMenuActivityClass);
		createMainMenuDialog(parentActivity, menuTitle, currentItemId).show();
		return menuShowed;
	}
	
	
	/**
	 * Reads the feature flags and login state once, then adds each visible row in table order. For
	 * example, a logged-out user sees no messages, friends, photos, notifications or profile
	 * entries.
	 */
	public static Dialog createMainMenuDialog(Activity parentActivity, String menuTitle, int currentItemId) {
		Resources res = parentActivity.getResources();
		IconContextMenu iconContextMenu = new IconContextMenu(parentActivity);
		Features features = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures();
		boolean loggedin = ServicesManager.getAuthenticator().isUserLogged();
		for (MenuItemData menuItemData : menuItemsData) {
			if (isMenuItemVisible(features, loggedin, menuItemData)) {
				// A currentItemId of -1 matches no row, so every entry gets the default color.
				if (currentItemId == menuItemData.menuId) {
					iconContextMenu.addItem(res, menuItemData.titleResourceId, menuItemData.iconResourceId, menuItemData.menuId, res.getColor(CURRENT_MENU_ITEM_COLOR_RESOURCE_ID));
				} else {
					iconContextMenu.addItem(res, menuItemData.titleResourceId, menuItemData.iconResourceId, menuItemData.menuId);
				}
			}
		}

		// The listener keeps a reference to parentActivity and starts the chosen activity from it.
		iconContextMenu.setOnClickListener(new MenuOnClickListener(parentActivity));
		return iconContextMenu.createMenu(menuTitle);
	}
	
	
	
	/**
	 * Scans the rows in order and compares Class references with !=, so only an exact class
	 * matches, not a subclass. The first match wins. Passing CmsTab.class stops at index 2 and
	 * returns 2, and a class not in the table ends the scan with i == length and returns -1.
	 */
	private static int getActivityMenuItemId(Class<?> activityClass) {
		int menuItemId = -1;
		int i = 0, length = menuItemsData.length;
		while (i < length && menuItemsData[i].activityClass != activityClass) {
			i++;
		}
		if (i < length) {
			menuItemId = menuItemsData[i].menuId;
		}
		return menuItemId;
	}
	
	
	/**
	 * Only valid for ids 0 to 9; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private static MenuItemData getMenuItemData(int menuId) {
		return menuItemsData[menuId];
	}


	/**
	 * Forums, home and search are always shown. Messages, friends and photos need both login and
	 * their feature flag. Blogs and articles need only their flag, and notifications and profile
	 * need only login. Any id not listed is hidden.
	 */
	private static boolean isMenuItemVisible(Features features, boolean loggedin, MenuItemData menuItemData) {
		boolean visible = true;
		switch (menuItemData.menuId) {
		case MAIN_MENU_FORUMS:
		case MAIN_MENU_HOME:
		case MAIN_MENU_SEARCH:
			visible = true;
			break;
		case MAIN_MENU_MESSAGES:
			visible = loggedin && features.getPmsenabled();
			break;
		case MAIN_MENU_FRIENDS:
			visible = loggedin && features.getFriendsenabled();
			break;
		case MAIN_MENU_BLOGS:
			visible = features.getBlogenabled();
			break;
		case MAIN_MENU_ARTICLES:
			visible = features.getCmsenabled();
			break;
		case MAIN_MENU_PHOTOS:
			visible = loggedin && features.getAlbumsenabled();
			break;
		case MAIN_MENU_NOTIFICATIONS:
		case MAIN_MENU_MY_PROFILE:
			visible = loggedin;
			break;
		default:
			visible = false;
		}
		return visible;
	}
}
