/*
 * Hosts the private-message screens as three tabs in a fixed order. Inbox (index 0) and sent
 * (index 1) both run PrivateMessagesInboxEntriesList with the matching action, and folders (index
 * 2) runs PrivateMessagesFoldersList. The launching intent's action decides what the folders tab
 * shows and which tab opens first. With the folders action, that tab opens the folder id from the
 * INTENT_EXTRA_FOLDER_FOLDERID extra and is selected.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.build_506.R;

public class PrivateMessagesTab extends BaseTabActivity {
    private static final String TAG = PrivateMessagesTab.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.privatemessages_tab);

        final String action = getIntent().getAction();

        final Resources res = getResources(); // Resource object to get Drawables
        final TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab

        // Create an Intent to launch an Activity for each tab (if needed)
        // Initialize a TabSpec for each tab and add it to the tab host
        String buttonCaption = getString(R.string.privatemessages_inbox_tab_text);
        spec = tabHost.newTabSpec("inbox").setIndicator(buttonCaption, res.getDrawable(R.drawable.pm_tab_inbox)).
            setContent(getPrivateMessagesInboxEntriesIntent(PrivateMessagesInboxEntriesList.LIST_PM_INBOX_ACTION));
        tabHost.addTab(spec);

        buttonCaption = getString(R.string.privatemessages_sent_tab_text);
        spec = tabHost.newTabSpec("sent").setIndicator(buttonCaption, res.getDrawable(R.drawable.pm_tab_sent)).
        setContent(getPrivateMessagesInboxEntriesIntent(PrivateMessagesInboxEntriesList.LIST_PM_SENT_ACTION));
        tabHost.addTab(spec);

        buttonCaption = getString(R.string.privatemessages_folders_tab_text);
		// With the folders action the extra is forwarded, defaulting to 1 when absent. Any other
		// or null action passes -2, which getFoldersIntent turns into the plain folder list.
		if( action != null && action.equals( PrivateMessagesInboxEntriesList.LIST_PM_FOLDERS_ACTION ) == true )	
			spec = tabHost.newTabSpec("folders").setIndicator(buttonCaption, res.getDrawable(R.drawable.pm_tab_folders)).setContent(getFoldersIntent(getIntent().getIntExtra("INTENT_EXTRA_FOLDER_FOLDERID", 1)));
        else
			spec = tabHost.newTabSpec("folders").setIndicator(buttonCaption, res.getDrawable(R.drawable.pm_tab_folders)).setContent(getFoldersIntent(-2));
        tabHost.addTab(spec);
          
        // Select the tab matching the requested action
		if( action != null && action.equals( PrivateMessagesInboxEntriesList.LIST_PM_INBOX_ACTION ) == true )
			tabHost.setCurrentTab( 0 );
		else
		if( action != null && action.equals( PrivateMessagesInboxEntriesList.LIST_PM_FOLDERS_ACTION ) == true )
			tabHost.setCurrentTab( 2 );
    }

    private Intent getFoldersIntent( int forumId )
    {
      final Intent intent = new Intent();
	  intent.setClass(this, PrivateMessagesFoldersList.class);

	  // -2 shows the folder list instead of the messages of a single folder
	  if( forumId > -2 )
		  intent.setAction( "com.ixvetec.activity.PrivateMessagesFoldersList.showfolder" );

	  intent.putExtra( "INTENT_EXTRA_FOLDER_FOLDERID", forumId );
      return intent;
    }

    private Intent getPrivateMessagesInboxEntriesIntent(String action) {
        final Intent intent = new Intent().setClass(this, PrivateMessagesInboxEntriesList.class);
        intent.setAction(action);
        return intent;
    }
}
