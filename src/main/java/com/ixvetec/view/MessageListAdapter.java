/*
 * Array adapter over VisitorMessage items that hands all row building to a
 * VisitorMessageViewAdapter. List contents and updates stay with the superclass. The delegate
 * receives the image download listener and the current user id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends UpdatableArrayAdapter<VisitorMessage> {


    private VisitorMessageViewAdapter visitorMessageViewAdapter;

    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String currentUserId) {
        // Starts from an empty ArrayList, so items can be added to it later.
        this(activity, downloadImageListener, currentUserId, new ArrayList<VisitorMessage>());
    }
    
    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String currentUserId, List<VisitorMessage> messages) {
        // Only the application context is passed on, to both the superclass and the delegate, and
        // the activity itself is not kept.
        super(activity.getApplicationContext(), R.id.title_text, messages);

        visitorMessageViewAdapter = new VisitorMessageViewAdapter(activity.getApplicationContext(), downloadImageListener, currentUserId);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisitorMessage item = getItem(position);

        // convertView is passed through so the delegate can reuse an existing row.
        return visitorMessageViewAdapter.getView(item, convertView, parent);

    }

}
