/*
 * Shows a member profile as one flat list. onDataChanged fills it from a MemberResponse: an
 * optional user-panel placeholder first, then each category that has fields, followed by those
 * fields. getItemViewType classifies each position, and getView hands the row to one of three
 * per-type view adapters. The memberInfo field is shared state: it decides whether position 0 is
 * the user panel and supplies that row's data.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileEntry;
import com.ixvetec.model.beans.ProfileField;

import java.util.ArrayList;
import java.util.List;

public class AboutListAdapter extends ArrayAdapter<ProfileEntry> {
    /**
     * Must equal the number of type constants below, since getItemViewType returns values 0 to 2.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    private static final int                    PROFILE_FIELD_VIEW_TYPE = 0;
    private static final int                    PROFILE_CATEGORY_VIEW_TYPE = 1;
    private static final int                    PROFILE_USER_VIEW_TYPE = 2;

    private ProfileCategoryViewAdapter          profileCategoryViewAdapter;
    private ProfileFieldViewAdapter             profileFieldViewAdapter;
    private ProfileUserViewAdapter              profileUserViewAdapter;
    private MemberInfo                          memberInfo;

    public AboutListAdapter (Activity context, DownloadImageListener imageListener) {
        this(context, new ArrayList<ProfileEntry>(), imageListener);
    }

    public AboutListAdapter (Activity context,
                            List<ProfileEntry> entries,
                            DownloadImageListener imageListener) {
        // getView is overridden, so the base class never inflates this resource itself.
        super(context.getApplicationContext(), R.id.title_text, entries);

        profileCategoryViewAdapter = new ProfileCategoryViewAdapter(context.getApplicationContext());
        profileFieldViewAdapter = new ProfileFieldViewAdapter(context.getApplicationContext());
        // Unlike the other two, the user-panel adapter receives the activity itself plus the image
        // listener.
        profileUserViewAdapter = new ProfileUserViewAdapter(context, imageListener);
   }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        ProfileEntry entry = getItem(position);
        switch (itemType) {
        	case PROFILE_FIELD_VIEW_TYPE: 
        		convertView = profileFieldViewAdapter.getView((ProfileField)entry, convertView, parent);
        		break;
        	case PROFILE_CATEGORY_VIEW_TYPE:
        		convertView = profileCategoryViewAdapter.getView((ProfileCategory)entry, convertView, parent);
        		break;
        	case PROFILE_USER_VIEW_TYPE:
        		// The placeholder entry carries no data, so the panel is drawn from the stored
        		// memberInfo instead.
        		convertView = profileUserViewAdapter.getView(memberInfo, convertView, parent);
        		break;
        }
        return convertView;
    }
    
    @Override
    public int getItemViewType (int position) {
    	int type;
    	// Mirrors onDataChanged, which puts the placeholder first only when memberInfo is set.
    	// With one category of two fields, position 0 is the user row, 1 the category, and 2 and 3
    	// the fields.
    	if(position == 0 && memberInfo != null){
    		type = PROFILE_USER_VIEW_TYPE;
    	}else{
    		ProfileEntry entry = getItem(position);
    		type = (entry.isCategory()) ? PROFILE_CATEGORY_VIEW_TYPE : PROFILE_FIELD_VIEW_TYPE;
    	}
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    
    @Override
    public boolean isEnabled (int position) {
        // Position 0 is never clickable. Without member info it holds a category anyway, which is
        // disabled either way.
        return !getItem(position).isCategory() && position > 0;
    }
    
    
    
    private void addUserPanel(){
    	// The placeholder exists only to occupy position 0; its title is never shown, because
    	// getView renders memberInfo.
    	add(new ProfileEntry() {
			
			public boolean isCategory() {
				return false;
			}
			
			public String getTitle() {
				return "USER_PANEL";
			}
		});
    }
    

    public void onDataChanged(MemberResponse data) {
        // This first clear still notifies observers; notification is switched off only afterwards.
        clear();

        List<ProfileCategory> categories = data.getProfileCategories();
        memberInfo= data.getMemberInfo();
        
        // Construct data array
        setNotifyOnChange(false);
        // With notification off, this clear and the adds below trigger no refreshes. The single
        // notifyDataSetChanged at the end redraws once and, in ArrayAdapter, turns notification
        // back on.
        clear();
        if (memberInfo != null) {
            addUserPanel();
        }

        
        if(categories!=null){
	        for (ProfileCategory cat : categories) {
	            List<ProfileField> fields = cat.getFields();
	            // Categories with null or empty field lists are dropped, so no header appears
	            // without rows under it.
	            if (fields == null || fields.isEmpty()) {
	                continue;
	            }
	            add((ProfileEntry)cat);
	            for (ProfileField field : fields) {
	                add(field);
	            }
	        }
        }
        
        notifyDataSetChanged();
    }

}
