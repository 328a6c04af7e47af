/*
 * Adapts Article objects to the shared content-with-attachments layout by answering the five hooks
 * AttachmentViewAdapter needs: whether HTML or attachments exist, the HTML message, the plain-text
 * fallback and the attachment list.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.Attachment;

import java.util.List;

public class ArticleViewAdapter extends AttachmentViewAdapter<Article>{

    public ArticleViewAdapter(Activity context,ImageViewDownloadImageListener downloadImageListener) {
        super(context, downloadImageListener);
    }
    
    @Override
    protected boolean hasHtmlContent(Article data) {
        // Any non-null message, even an empty one, is shown as HTML; the plain text is used only
        // when the message is null.
        return data.getMessage() != null;
    }
    
    @Override
    protected boolean hasAttachments(Article data) {
        return data.hasAttachments();
    }

    @Override
    protected String getHtmlContent(Article data) {
        return data.getMessage();
    }
    
    @Override
    protected String getTextContent(Article data) {
        return data.getMessage_plain();
    }

    @Override
    protected List<Attachment> getAttachments(Article data) {
        return data.getAttachments();
    }
}
