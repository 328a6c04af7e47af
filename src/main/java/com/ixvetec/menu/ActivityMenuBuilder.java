/*
 * Builds and shows a dialog where the user picks a filter (recent, popular or subscribed toggle
 * buttons) and a content type (an icon list), then reports both to a `MenuOnClickListener` when OK
 * is pressed. `createMenuDialog` inflates the layout, checks one toggle according to `filterId`,
 * and attaches an `IconMenuAdapter` whose rows come from `buildContentTypeOptions`. The adapter's
 * `selectedContentTypeId` is shared state: row clicks, the toggle handlers and the OK handler all
 * read or write it. Choosing subscribed rebuilds the list without Articles and Photos, while the
 * other toggles rebuild the full list. Which optional rows appear depends on the authenticator's
 * configuration features and on login state.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Features;
import com.ixvetec.util.CustomUiUtils;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * Utility class used to create the Activity Menu dialog
 */
public class ActivityMenuBuilder {

    private static final String TAG = ActivityMenuBuilder.class.getSimpleName();

    /**
     * These constants serve as row `menuId`s. All, Forums and Photos also reuse them as their
     * `contentTypeId`, but Blogs uses 3 and Articles uses 2.
     */
    public static final int MAIN_MENU_ALL = 0;
    public static final int MAIN_MENU_FORUMS = 1;
    public static final int MAIN_MENU_BLOGS = 2;
    public static final int MAIN_MENU_ARTICLES = 3;
    public static final int MAIN_MENU_PHOTOS = 4;

    /**
     * Receives the filter (0 recent, 1 popular, 2 subscribed) and the `contentTypeId` of the
     * highlighted row, which may match no row at all.
     */
    public interface MenuOnClickListener {

        /**
         * called each time an item is chosen in the menu, with the associated
         * data.
         */
        public void onSelect(int filterId, int contentTypeId);
    }

    /**
     * @param contentTypeId the choice to be selected by default
     * @param menuOnClickListener to be used when an element is selected in the menu
     * @return whether {@code parentActivity} was able to show the menu.
     */
    public static boolean showMenuDialog(Activity parentActivity, int filterId, int contentTypeId,
            MenuOnClickListener menuOnClickListener) {
        // Never reassigned, so the method returns true whenever `createMenuDialog` returns without
        // throwing.
        boolean menuShowed = true;

        createMenuDialog(parentActivity, filterId, contentTypeId, menuOnClickListener);

        return menuShowed;
    }

    /**
     * All and Forums are always added; the others depend on features and state. Example: with
     * blogs, CMS and albums enabled and a logged-in user, the list has 5 rows when subscribed is
     * off and 3 (All, Forums, Blogs) when it is on.
     */
    private static ArrayList<MenuItemData> buildContentTypeOptions(boolean isSubscribedTabChecked) {

        ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();

        // All
        items.add(new MenuItemData(R.string.main_menu_all, R.drawable.ic_all, MAIN_MENU_ALL, MAIN_MENU_ALL));
        // Forums
        items.add(new MenuItemData(R.string.main_menu_forums, R.drawable.ic_forums, MAIN_MENU_FORUMS,
                MAIN_MENU_FORUMS));

        // Without configuration info, only All and Forums are offered.
        if (ServicesManager.getAuthenticator().getConfigurationInfo() != null) {
            Features features = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures();
            boolean loggedin = ServicesManager.getAuthenticator().isUserLogged();

            // Blogs (content type id 3)
            if (features.getBlogenabled()) {
                // `menuId` 2 but `contentTypeId` 3; selection highlighting and `onSelect` use the
                // 3.
                items.add(new MenuItemData(R.string.main_menu_blogs, R.drawable.ic_blogs, MAIN_MENU_BLOGS,
                        3));
            }
            // Articles (content type id 2)
            if (features.getCmsenabled() && !isSubscribedTabChecked) {
                items.add(new MenuItemData(R.string.main_menu_articles, R.drawable.ic_articles,
                        MAIN_MENU_ARTICLES, 2));
            }
            // Photos
            if (!isSubscribedTabChecked && loggedin && features.getAlbumsenabled()) {
                items.add(new MenuItemData(R.string.main_menu_photos, R.drawable.ic_photos, MAIN_MENU_PHOTOS,
                        MAIN_MENU_PHOTOS));
            }
        }
        return items;
    }

    public static void createMenuDialog(Activity parentActivity, int filterId, int contentTypeId,
            final MenuOnClickListener menuOnClickListener) {
        // `filterId` 2 is subscribed, so the first list is built to match the toggle checked
        // below.
        final IconMenuAdapter menuAdapter = new IconMenuAdapter(parentActivity, buildContentTypeOptions(filterId == 2));
        
        View content = parentActivity.getLayoutInflater().inflate(R.layout.activity_menu_dialog, null);
        
        final ToggleButton recent = (ToggleButton) content.findViewById(R.id.button_recent);
        final ToggleButton popular = (ToggleButton) content.findViewById(R.id.button_popular);
        final ToggleButton subscribed = (ToggleButton) content.findViewById(R.id.button_subscribed);
        final Button okButton = (Button) content.findViewById(R.id.ok_button);
        
        CustomUiUtils.setFont(recent, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(popular, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(subscribed, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(subscribed, "HelveticaNeue.ttf", Typeface.BOLD);

        // Exactly one toggle starts checked: 2 means subscribed, 1 means popular, and any other
        // value means recent.
        if (filterId == 2) {
        	subscribed.setChecked(true);
        } else if (filterId == 1) {
            popular.setChecked(true);
        } else {
            recent.setChecked(true);
        }
        
        // Logged-out users can't use subscribed: it is disabled, and if it was the initial choice,
        // recent is checked in its place.
        if (!ServicesManager.getAuthenticator().isUserLogged()) {
            if (subscribed.isChecked()) {
                recent.setChecked(true);
            }
            subscribed.setChecked(false);
            subscribed.setEnabled(false);
        }
        
        final ListView list = (ListView) content.findViewById(android.R.id.list);
        list.setAdapter(menuAdapter);
        // Set after `setAdapter` but before the dialog shows, so the first drawing highlights the
        // row whose `contentTypeId` matches. If no row matches, nothing is highlighted.
        menuAdapter.selectedContentTypeId = contentTypeId;
        list.setOnItemClickListener(menuAdapter);
        
        final Dialog dialog = new Dialog(parentActivity, R.style.menu_dialog_theme);
        dialog.setContentView(content);
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
        	
            @Override
        	public void onClick(View view) {
            	
            	int id = view.getId();
            	
            	if (id == R.id.ok_button) {
            		dialog.dismiss();
            		
            		// Derived from the toggles: recent checked gives 0, otherwise popular gives 1,
            		// otherwise 2.
            		int selectedFilterId = !recent.isChecked() ? (popular.isChecked() ? 1 : 2) : 0;
            		
                    menuOnClickListener.onSelect(selectedFilterId, menuAdapter.selectedContentTypeId);
            	} else {
            		// A `ToggleButton` flips its own state before this runs, so forcing it back to
            		// checked and then unchecking the other two makes the three behave like radio
            		// buttons.
            		ToggleButton buttonView = (ToggleButton)view;
            		// do not allow the button to be deselected
            		buttonView.setChecked(true);
                    
            		if (buttonView == recent) {
            			// Choosing recent always moves the selection to Forums.
            			menuAdapter.selectedContentTypeId = MAIN_MENU_FORUMS;
            			
                		popular.setChecked(false);
                		subscribed.setChecked(false);
                		
                		menuAdapter.refreshItems(false);
            		} else if(buttonView == popular) {
            			recent.setChecked(false);
                		subscribed.setChecked(false);
                		
                		menuAdapter.refreshItems(false);
            		} else if(buttonView == subscribed) {
            			popular.setChecked(false);
                		recent.setChecked(false);
                		
                		// Only values 1 and 3 survive the switch to subscribed. Blogs'
                		// `contentTypeId` is 3, the same as `MAIN_MENU_ARTICLES`, so a Blogs
                		// selection is kept, while Articles (2) or Photos (4) reset to All (0).
                		if (menuAdapter.selectedContentTypeId != MAIN_MENU_FORUMS && menuAdapter.selectedContentTypeId != MAIN_MENU_ARTICLES) {
                			menuAdapter.selectedContentTypeId = MAIN_MENU_ALL;
                		}
                		
                		menuAdapter.refreshItems(true);
            		}
            	}
            }
        };
        
        recent.setOnClickListener(onClickListener);
        popular.setOnClickListener(onClickListener);
        subscribed.setOnClickListener(onClickListener);
        okButton.setOnClickListener(onClickListener);
        
        dialog.show();
    }

    /**
     * Supplies the icon rows and tracks the selected content type. It is also the list's
     * item-click listener, so a tap updates the selection it draws from.
     */
    protected static class IconMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Compared with each row's `contentTypeId`, not its `menuId`; the dialog code writes it
         * directly.
         */
        private int selectedContentTypeId;
        private Activity context = null;
        private ArrayList<MenuItemData> mItems;

        public IconMenuAdapter(Activity context, ArrayList<MenuItemData> items) {
            this.context = context;
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MenuItemData getItem(int indx) {
            return mItems.get(indx);
        }

        @Override
        public long getItemId(int position) {
            MenuItemData item = getItem(position);
            // The list reports `menuId` as the item id, which differs from `contentTypeId` for
            // Blogs and Articles.
            return item.menuId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Reuses recycled rows, so every field below must be set on both branches of
            // `setSelected` to avoid stale styling.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.activity_menu_list_item, null);
            }
            
            MenuItemData item = getItem(position);
            
            ImageView imageView = (ImageView) convertView.findViewById(android.R.id.icon);
            imageView.setImageResource(item.iconResourceId);
            
            TextView title = (TextView) convertView.findViewById(android.R.id.title);
            // The title is upper-cased for display only; the resource text itself is unchanged.
            title.setText(context.getString(item.titleResourceId).toUpperCase());

            CustomUiUtils.setHelveticaNeueFont(title);
            
            setSelected(convertView, item.contentTypeId == selectedContentTypeId, position);
            
            return convertView;
        }

		/**
		 * Styles a row as selected or not. The first and last positions get dedicated drawables,
		 * and the rows between get flat colours; with a single row, the first-position case wins.
		 */
		private void setSelected(View view, boolean selected, int position) {
            
			TextView textView = (TextView) view.findViewById(android.R.id.title);
			
			if (selected) {
				view.findViewById(android.R.id.checkbox).setVisibility(View.VISIBLE);
				
                view.setSelected(true);
                
                textView.setTextColor(Color.parseColor("#ffffff"));
                
				if (position == 0) {
					view.setBackgroundResource(R.drawable.first_listitem_selected);
				} else if (position == getCount() - 1) {
					view.setBackgroundResource(R.drawable.last_listitem_selected);
				} else {
					view.setBackgroundColor(Color.parseColor("#0d6380"));
				}
			} else {
                view.setSelected(false);
                
				view.findViewById(android.R.id.checkbox).setVisibility(View.INVISIBLE);
			
				textView.setTextColor(Color.parseColor("#000000"));
				
                if(position == 0) {
                	view.setBackgroundResource(R.drawable.first_listitem_normal);
                } else if(position == getCount() - 1) {
                	view.setBackgroundResource(R.drawable.last_listitem_normal);
                } else {
                	view.setBackgroundColor(Color.parseColor("#e6edf2"));
                }
			}
		}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItemData item = getItem(position);
            selectedContentTypeId = item.contentTypeId;
            // Invalidates the whole list so every visible row is redrawn, clearing the previous
            // highlight.
            notifyDataSetInvalidated();
        }
        
        private void refreshItems(boolean isSubcribedTabChecked) {
        	// Replaces the rows in place; `mItems` is the same list object the adapter was created
        	// with.
        	mItems.clear();
        	
        	mItems.addAll(buildContentTypeOptions(isSubcribedTabChecked));
        	
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row: title and icon resources, the `menuId` used as the item id, and the
     * `contentTypeId` used for selection and reported to the listener.
     */
    protected static class MenuItemData {
        protected int titleResourceId;
        protected int iconResourceId;
        protected int menuId;
        protected int contentTypeId;

        public MenuItemData(int titleResourceId, int iconResourceId, int menuId, int contentTypeId) {
            this.titleResourceId = titleResourceId;
            this.iconResourceId = iconResourceId;
            this.menuId = menuId;
            this.contentTypeId = contentTypeId;
        }
    }
}
