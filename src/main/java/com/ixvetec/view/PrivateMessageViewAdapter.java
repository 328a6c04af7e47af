/*
 * Gives the content of a private message to the AttachmentViewAdapter base: the HTML message and
 * plain text come from the Post, while attachments are switched off.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;

import java.util.List;

/**
 * Adapter for private message content which inherits from {@link AttachmentViewAdapter}; attachments are not shown
 * 
 * 
 */
public class PrivateMessageViewAdapter extends AttachmentViewAdapter<Post> {

        public PrivateMessageViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
                super(context, downloadImageListener);
        }

        @Override
        protected boolean hasHtmlContent(Post data) {
                // A null message means there is no HTML content to show.
                return data.getMessage() != null;
        }

        @Override
        protected boolean hasAttachments(Post data) {
                return false;
        }

        @Override
        protected String getHtmlContent(Post data) {
        	// Unlike post display, no signature is appended; the message is returned as it is.
        	return data.getMessage();
        }

        @Override
        protected String getTextContent(Post data) {
                return data.getMessage_plain();
        }

        @Override
        protected List<Attachment> getAttachments(Post data) {
        	// Returns null rather than an empty list; hasAttachments reports false for every
        	// message.
        	return null;
        }
}
