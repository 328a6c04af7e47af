/*
 * Supplies the pieces of a forum post to the AttachmentViewAdapter base: the HTML message with an
 * optional signature, the plain text and the attachment list. Each piece is read directly from the
 * Post, and rendering is left to the base class.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;

import java.util.List;

/**
 * Adapter for post displaying page which inherits from {@link AttachmentViewAdapter} and manages attachments
 * 
 * 
 */
public class PostContentWithAttachmentViewAdapter extends AttachmentViewAdapter<Post> {

        public PostContentWithAttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
                super(context, downloadImageListener);
        }

        @Override
        protected boolean hasHtmlContent(Post data) {
                // A post with no HTML message reports no HTML content, whatever its signature
                // holds.
                return data.getMessage() != null;
        }

        @Override
        protected boolean hasAttachments(Post data) {
                return data.hasAttachments();
        }

        @Override
        protected String getHtmlContent(Post data) {
                // A signature is appended after a horizontal rule, so message "Hello" and
                // signature "Regards" give "Hello<hr/>Regards". Without a signature, only the
                // message is returned.
                return data.getSignature() != null ? data.getMessage() + "<hr/>" + data.getSignature() : data
                                .getMessage();
        }

        @Override
        protected String getTextContent(Post data) {
                return data.getMessage_plain();
        }

        @Override
        protected List<Attachment> getAttachments(Post data) {
                return data.getAttachments();
        }
}
