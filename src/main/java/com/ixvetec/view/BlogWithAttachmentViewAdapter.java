/*
 * Adapts a Blog to AttachmentViewAdapter by mapping its hooks onto the blog's message fields and
 * attachments. The HTML content is the message, the text content is message_plain, and the
 * attachment hooks defer to the blog's own methods.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Blog;

import java.util.List;

public class BlogWithAttachmentViewAdapter extends AttachmentViewAdapter<Blog> {

    public BlogWithAttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(context, downloadImageListener);
    }

    @Override
    protected boolean hasHtmlContent(Blog blog) {
        // Only null is checked, so an empty message still counts as HTML content.
        return (blog.getMessage() != null);
    }

    @Override
    protected boolean hasAttachments(Blog blog) {
        // The blog's own answer is used, kept consistent with getAttachments below.
        return blog.hasAttachments();
    }

    @Override
    protected String getHtmlContent(Blog blog) {
        return blog.getMessage();
    }

    @Override
    protected String getTextContent(Blog blog) {
        return blog.getMessage_plain();
    }

    @Override
    protected List<Attachment> getAttachments(Blog blog) {
        return blog.getAttachments();
    }
}
