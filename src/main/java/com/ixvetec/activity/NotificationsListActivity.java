/*
 * Shows the signed-in user's notification counts as a list and opens the matching screen when a
 * row is tapped. The list comes either from the launching intent or, if none was passed, from an
 * asynchronous forum request whose listener fills it in. One list object is shared by the activity
 * and its adapter, so the listener only needs to refill that list and tell the adapter to redraw.
 * A tap unwraps the list's adapter and picks a destination from the notification's name.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications activity display a menu of the user notifications and events
 * such as Private and Visitor messages, groups and group requests etc. And allow the user to navigate to the
 * associated section to see more detailed information.
 */
public class NotificationsListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for a preloaded list; the value must be a serializable ArrayList of
     * Notification, because onCreate casts it to that type.
     */
    public static final String INTENT_EXTRA_NOTIFICATIONS = "com.ixvetec.activity.NotificationsListActivity.notifications";

    /**
     * Notification names matched against Notification.getName() in onItemClick to choose where a
     * tapped row leads.
     */
    private final static String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
    private final static String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
    private final static String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
    private final static String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
    private final static String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
    private final static String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
    private final static String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
    private final static String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
    private final static String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";

    private static final String TAG = NotificationsListActivity.class.getName();

    /**
     * Backing list handed to NotificationAdapter; the request listener refills this same object,
     * so it must not be replaced after the adapter is created.
     */
    private List<Notification> notifList;
    private ServerRequest<ApiForumResponse> notificationRequest;
    private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;

    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.notifications_title);
        emptyView = (TextView) findViewById(R.id.no_data_view);
        emptyView.setText(R.string.notifications_empty_list);

        // check if the notification list has been passed as an extra and if not send request
        // otherwise display the notification list
        notifList = (ArrayList<Notification>) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATIONS);
        // No extra means nothing was preloaded, so start from an empty list and fetch the
        // notifications from the server instead.
        if(notifList == null) {
            // initialize the notification list
            notifList = new ArrayList<Notification>();
            notificationRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(getRequestListener());
            notificationRequest.asyncExecute();
            // Hidden again by every listener outcome: success, error or cancel.
            showInderterminateProgressBar();
        }
        // The footer makes the ListView wrap its adapter in a HeaderViewListAdapter, which
        // onItemClick has to unwrap.
        addFooterWhirlAds();
        final NotificationAdapter adapter = new NotificationAdapter(this, notifList);
        // The success callback reads this adapter back through getListAdapter(), so it has to be
        // set before that callback runs.
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list may be wrapped in a HeaderViewListAdapter (e.g. when a footer is added),
        // so unwrap it to get the actual list adapter.
        ListAdapter adapter;
        // A footer wraps the real adapter, so take the inner one before checking its type.
        if (parent.getAdapter() instanceof HeaderViewListAdapter) {
            final HeaderViewListAdapter hViewAdapter = (HeaderViewListAdapter) parent.getAdapter();
            adapter = hViewAdapter.getWrappedAdapter();
        } else {
            adapter = (ListAdapter) parent.getAdapter();
        }
        if (adapter instanceof NotificationAdapter) {
            // getItemAtPosition is asked of the parent view rather than the unwrapped adapter, so
            // the position is read in the view's own numbering.
            Notification notif = (Notification) parent.getItemAtPosition(position);
            // Each comparison calls equals on the constant, so a notification with a null name
            // matches nothing and is ignored instead of throwing. The unread and moderated
            // variants of a type share one destination.
            if (NOTIFICATION_TYPE_PMUNREAD.equals(notif.getName())) {
                NavigationActivityHelper.startActivity(getListView().getContext(), PrivateMessagesTab.class);
            } else if (NOTIFICATION_TYPE_VMUNREADCOUNT.equals(notif.getName())) {
                //start profile with action to navigate to messages tab
                NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId(), "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB");
            } else if (NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(notif.getName())) {
                //start profile with action to navigate to messages tab
                NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId(), "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB");

            } else if (NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(notif.getName())) {
                // Unlike the other branches, this passes the activity itself as the context.
                NavigationActivityHelper.startFriendListActivity(this);
            } else if (NOTIFICATION_TYPE_PCUNREADCOUNT.equals(notif.getName())) {
                //TODO: add new picture anchor
                NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
            } else if (NOTIFICATION_TYPE_PCMODERATEDCOUNT.equals(notif.getName())) {
                //TODO: add new picture anchor
                NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
            } else if (NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(notif.getName())) {
                //TODO: add new group request anchor
            } else if (NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(notif.getName())) {
                //TODO: add new group invite anchor
            } else if (NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(notif.getName())) {
                //TODO: add new group message anchor
            }
        }
    }

    /**
     * Built lazily and then cached, so every call returns the same listener instance.
     */
    private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener() {
        if(requestListener == null) {
            requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {
                @Override
                public void onServerRequestSuccess(ApiForumResponse response) {
                    hideInderterminateProgressBar();
                    // ArrayAdapter keeps the list it was constructed with as its backing store, so
                    // clear() also empties notifList. Any preloaded or earlier rows are dropped
                    // before the new ones are added.
                    final ArrayAdapter<?> adapt = (ArrayAdapter<?>) getListAdapter();
                    adapt.clear();
                    // The decision rests on the reported total rather than the size of the
                    // returned list. With a total of 0 the adapter stays empty and the empty-state
                    // text is shown.
                    if (response.getNotificationsTotal() > 0) {
                        for(Notification notif :response.getNotifications()) {
                            notifList.add(notif);
                        }
                        // The empty view is only shown or hidden here, so a list that was passed
                        // in keeps the view's initial visibility.
                        emptyView.setVisibility(View.GONE);
                        adapt.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onServerRequestError(AppError error) {
                    hideInderterminateProgressBar();
                    // On failure the list keeps whatever rows it had before, and the error is
                    // shown in a dialog.
                    showDialog(error);
                }

                @Override
                public void onServerRequestCanceled() {
                    hideInderterminateProgressBar();
                }
            };
        }
        return requestListener;
    }

    /**
     * Uses notification_cell rows, with notification_phrase as the text view ArrayAdapter would
     * fill by default. getView overrides this so that both the count and the phrase are set.
     */
    private class NotificationAdapter extends ArrayAdapter<Notification> {
        public NotificationAdapter(Context context, List<Notification> objects) {
            super(context, R.layout.notification_cell, R.id.notification_phrase, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Notification item = getItem(position);
            NotificationHolder holder;
            // A recycled row already holds its views in the tag, so findViewById only runs when a
            // new row is inflated.
            if(convertView == null) {
                holder = new NotificationHolder();
                convertView = View.inflate(getContext(), R.layout.notification_cell, null);
                holder.notificationCount = (TextView) convertView.findViewById(R.id.notification_count);
                holder.notificationPhrase = (TextView) convertView.findViewById(R.id.notification_phrase);

                convertView.setTag(holder);
            } else {
                holder = (NotificationHolder) convertView.getTag();
            }


            holder.notificationCount.setText(item.getTotal());
            holder.notificationPhrase.setText(item.getPhrase());

            return convertView;
        }

        /**
         * Caches a row's two text views so a recycled row can be refilled without looking them up
         * again.
         */
        private class NotificationHolder {
            TextView notificationCount;
            TextView notificationPhrase;
        }
    }
}
