/*
 * Adapts the posts of a thread to a list view by handing each position's Post to one
 * ShowThreadItemViewAdapter, which builds the row. Moderation mode, the thread with its start
 * page, and the forum password are not stored here. Each setter and getter forwards to that row
 * builder, so it is the single holder of this state, and every row it fills afterwards sees the
 * change.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

/**
 * List Adapter used for the posts
 * 
 * 
 */
public class PostListAdapter extends ModerateArrayAdapter<Post> {

        /**
         * Owns the moderation flag, thread and forum password used when filling rows; it is
         * created once in the constructor.
         */
        private ShowThreadItemViewAdapter postViewAdapter;

        public PostListAdapter(Activity activity, Thread thread, DownloadImageListener downloadImageListener, OnCheckedChangeListener checkedListener) {
                this(activity, thread, downloadImageListener, new ArrayList<Post>(), 
                								checkedListener);
        }

        public PostListAdapter(Activity activity, Thread thread, final DownloadImageListener avatarDownloadImageListener,
                        List<Post> items, OnCheckedChangeListener checkedListener) {
                super(activity.getApplicationContext(), R.id.title_text, items);

                postViewAdapter = new ShowThreadItemViewAdapter(activity, avatarDownloadImageListener, thread, checkedListener);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                final Post item = getItem(position);

                return postViewAdapter.getView(item, convertView, parent);
        }

        @Override
        public void setModerateMode(boolean moderateMode) {
                postViewAdapter.setModerateMode(moderateMode); 
        }

        /**
         * Reads the flag back from the row builder, so it always matches what setModerateMode last
         * passed on.
         */
        @Override
        public boolean isModerateMode() {
                return postViewAdapter.isModerateMode();
        }

		public void setThread(Thread thread, int startPage) {
			postViewAdapter.setThread(thread, startPage);
		}
		
		public void setForumPass(String forumPass) {
			postViewAdapter.setForumPass(forumPass);
		}
}
