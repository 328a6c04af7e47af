/*
 * Builds the user panel of a profile page: name, title, avatar, a button that either sends a
 * private message or edits the profile, and a Facebook connect button. fillView records the shown
 * member's id in the userId field, and the click listeners attached in buildViewHolder read that
 * field when tapped, so taps act on whichever member was filled last. Whether that member is the
 * logged-in user decides the button label and action, whether the avatar can be replaced, and
 * whether the Facebook button is visible.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.facebook.FbLoginButton;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class ProfileUserViewAdapter extends ViewAdapter<MemberInfo> {

        protected class ViewHolder extends BaseViewHolder<MemberInfo> {

                TextView userTitleText;
                TextView userNameText;
                ImageView avatarImage;
                Button sendPMEditProfileButton;
                public FbLoginButton facebookButton;
        }

        /**
         * Id of the member last passed to fillView; it is null until the first fill and is read by
         * both click listeners.
         */
        private String userId;
        private DownloadImageListener downloadImageListener;
		/**
		 * Holds the most recently built holder; it is set at the end of buildViewHolder.
		 */
		private ViewHolder viewHolder;

        public ProfileUserViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
                super(R.layout.user_panel, context);
                this.downloadImageListener = downloadImageListener;
        }

        @Override
        protected BaseViewHolder<MemberInfo> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.userNameText = (TextView) convertView.findViewById(R.id.username_text);
	            viewHolder.userTitleText = (TextView) convertView.findViewById(R.id.user_title);
                viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.sendPMEditProfileButton = (Button) convertView.findViewById(R.id.sendpm_button);
                // Avatar taps act only on the logged-in user's own profile. On a device with a
                // camera, the new-photo dialog is shown; otherwise the photo library is opened
                // through the hosting ProfileAboutList, so on devices without a camera the context
                // must be that activity.
                viewHolder.avatarImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // only allow user's avatar to be changed
                                if (userId != null && userId.equals(ServicesManager.getAuthenticator().getUserId())) {
                                        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                                                ((Activity) getContext()).showDialog(R.string.album_dialog_new_photo);
                                        } else {
                                                ((ProfileAboutList) getContext()).doPhotoFromLibrary();
                                        }

                                }
                        }
                });
                viewHolder.sendPMEditProfileButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Another member's profile opens a new private message form addressed to
						// userId, while the user's own profile opens profile editing; this matches
						// the label chosen in fillView.
						if (!ServicesManager.getAuthenticator().getUserId().equals(userId)) {
							NavigationActivityHelper.startPMNewMessageForm(getContext(), userId);
		                } else {
							NavigationActivityHelper.startEditProfile(getContext());
		                }
					}
				});
                
                viewHolder.facebookButton = (FbLoginButton) convertView.findViewById(R.id.connect_facebook_button);
                FacebookUtils facebook = FacebookUtils.getInstance();
	            // The Facebook button is set up once per inflated row with the activity and the
	            // shared session from FacebookUtils; fillView only refreshes it afterwards.
	            viewHolder.facebookButton.init((Activity)getContext(), 0, facebook.get(), FacebookUtils.PERMISSIONS);
	            this.viewHolder = viewHolder;

                return viewHolder;
        }

        @Override
        protected View fillView(MemberInfo field, BaseViewHolder<MemberInfo> baseViewHolder, View view) {
                userId = field.getUserid();
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                viewHolder.userNameText.setText(field.getUsername());
                viewHolder.userTitleText.setText(field.getUsertitle());
                if (ServicesManager.getAuthenticator().getUserId().equals(userId))
                        viewHolder.sendPMEditProfileButton.setText(R.string.profile_edit_button);
                else
                        viewHolder.sendPMEditProfileButton.setText(R.string.profile_sendpm_button);
                // The Facebook button is shown only when Facebook login is enabled and the panel
                // shows the logged-in user; refresh updates it from the current session.
                if (ServicesManager.isFacebookLoginEnabled() 
		                && ServicesManager.getAuthenticator().getUserId().equals(userId)) {
	                viewHolder.facebookButton.setVisibility(View.VISIBLE);
	                viewHolder.facebookButton.refresh(FacebookUtils.getInstance().get());
		        } else {
		                viewHolder.facebookButton.setVisibility(View.GONE);
				}
                ServicesManager.getImageCache().asyncDownloadImage(field.getAvatarurl(), downloadImageListener,
                                viewHolder.avatarImage);

                return view;
        }
}
