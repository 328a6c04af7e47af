/*
 * Shows every forum as one flat list by walking the forum tree depth first and placing each
 * subforum right after its parent, using a simpler item view than the main list.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.ixvetec.model.beans.Forum;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.ForumSimpleItemViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForumSimpleSelectListActivity extends ForumsMainList {

    @Override
    protected UpdatableArrayAdapter<Forum> createListAdapter() {
        return new ForumSimpleListAdapter(this);
    }

    @Override
    protected void onDataChanged(List<Forum> forums) {
        getListViewAdapter().onDataChanged(getPlainedForumList(forums));
    }

    @Override
    protected List<Forum> getPlainedForumList(List<Forum> forums) {
        List<Forum> plainedForums = new ArrayList<Forum>();
        plainForums(forums, plainedForums);

        return plainedForums;
    }

    /**
     * Works in pre-order and appends into the shared output list: A with subforums B and C, where
     * B holds D, gives A, B, D, C.
     */
    private void plainForums(List<Forum> forums, List<Forum> plainedForums) {
        for (Forum forum : forums) {
            plainedForums.add(forum);
            List<Forum> subForums = forum.getSubforums();
            // Forums with a null subforum list are leaves.
            if (subForums != null) {
                plainForums(subForums, plainedForums);
            }
        }
    }

    protected class ForumSimpleListAdapter extends ForumListAdapter {

        public ForumSimpleListAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {

            return new ForumSimpleItemViewAdapter(activity);
        }
    }

    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
}
