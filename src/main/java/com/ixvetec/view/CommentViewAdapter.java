package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Comment;

import java.util.Collections;
import java.util.List;

/**
 * <p>Displays the {@link Comment} in the list.</p>
 * 
 */
public class CommentViewAdapter extends AttachmentViewAdapter<Comment> {

  /**
   * Constructor should be called from the activity. Context of the activity should be passed to
   * layout {@link View view}.
   * 
   * @param context the activity displaying the layout.
   */
  public CommentViewAdapter(Activity context, ImageViewDownloadImageListener attachmentListener) {
    super(context, attachmentListener);
  }

  @Override
  protected boolean hasHtmlContent(Comment data) {
    return data.getMessage_plain() != null;
  }

  @Override
  protected boolean hasAttachments(Comment data) {
    return false;
  }

  @Override
  protected String getHtmlContent(Comment data) {
    return data.getMessage_plain();
  }

  @Override
  protected String getTextContent(Comment data) {
    return data.getMessage_plain();
  }

  @Override
  protected List<Attachment> getAttachments(Comment data) {
    return Collections.emptyList();
  }

}
