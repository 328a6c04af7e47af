/*
 * Builds and binds a private message row, then opens the message when the row is tapped. fillView
 * shows the title, a from or to line with the joined recipient names and the date, and an unread
 * marker, and registers this adapter as the row's click listener. On a tap the adapter looks up
 * the row's item. If the message was unread, it sets the inbox, sent and folder-list dirty
 * preferences to true, and then it starts the message screen.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListItem.RecipientInfo;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.SharedPreferencesHelper;

public class PrivateMessagesViewAdapter extends ViewAdapter<PrivateMessageListItem> implements OnClickListener {

        protected class ViewHolder extends BaseViewHolder<PrivateMessageListItem> {

                TextView titleText;
                TextView usernameAndDateText;
                TextView contentText;
                ImageView unreadIcon;
        }

        public PrivateMessagesViewAdapter(Activity context) {
                super(R.layout.privatemessages_list_item, context);
        }

        @Override
        protected BaseViewHolder<PrivateMessageListItem> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.username_and_date_text);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
                viewHolder.unreadIcon = (ImageView) convertView.findViewById(R.id.unread_icon);

                return viewHolder;
        }

        @Override
        protected View fillView(PrivateMessageListItem item, BaseViewHolder<PrivateMessageListItem> baseViewHolder, View view) {
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                viewHolder.titleText.setText(item.getTitle());
                // Recipient names are joined with ", " and the trailing separator is cut off:
                // names a and b build "a, b, ", which is trimmed to "a, b". With no recipients the
                // text stays empty and the trim is skipped, since substring would otherwise be
                // given a negative end.
                String recipients = "";
                if(item.getRecipientinfos().size() > 0) {
                	for(RecipientInfo recipient : item.getRecipientinfos()) {
                		recipients += recipient.getUsername() + ", ";
                	}
                	recipients = recipients.substring(0, recipients.length()-2);
                }
                // folder id -1 is the sent folder
                if (item.getFolderid() == -1)
                        viewHolder.usernameAndDateText.setText(getContext().getString(R.string.pm_to_username_sent_on_tag, 
                        															  recipients, item.getFormattedDate()));
                else
                        viewHolder.usernameAndDateText.setText(getContext().getString(R.string.pm_from_username_sent_on_tag, 
                        															  recipients, item.getFormattedDate()));
                // INVISIBLE keeps the icon's space, so read and unread rows stay aligned.
                if (item.isUnread())
                        viewHolder.unreadIcon.setVisibility(View.VISIBLE);
                else
                        viewHolder.unreadIcon.setVisibility(View.INVISIBLE);

                // The same adapter instance serves every row; onClick gets the item from the
                // clicked view through getData rather than capturing it here.
                view.setOnClickListener(this);

                return view;
        }

        @Override
        public void onClick(View view) {
                PrivateMessageListItem item = getData(view);
                // The three flags are set only when the tapped message is still unread, and always
                // before the message screen is started.
                if(item.isUnread() == true) {
                	SharedPreferencesHelper.setPreference(getContext(), "pmListInboxDirty", true);
                	SharedPreferencesHelper.setPreference(getContext(), "pmListSentDirty", true);
                	SharedPreferencesHelper.setPreference(getContext(), "pmFolderListDirty", true);
                }
                NavigationActivityHelper.startPMActivity(getContext(), item.getPmid(),
                				item.getFolderid());                
        }
}
