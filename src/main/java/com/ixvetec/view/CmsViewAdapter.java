/*
 * Renders Article items into rows of the cms_list_item layout and handles taps on them. The base
 * ViewAdapter supplies the row view, buildViewHolder caches its child views once, and fillView
 * binds an article to them each time the row is shown. Tapping the comment counter runs a CMS view
 * server request for the article's node and, on success, opens the comments list. Tapping
 * elsewhere on the row opens the article by node id. The host must be a BaseListActivity, since
 * the request callbacks drive its progress indicator and error dialog.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * <p>Displays information about the {@link Article CMS element}
 * into the {@link AbsListView updatable list}. Has views for displaying the number of comments,
 * the title, the author and publish date, the content and the preview image of this CMS element.</p>
 * 
 */
public class CmsViewAdapter extends ViewAdapter<Article> implements View.OnClickListener {

  /**
   * Holds the row's child views, found once in buildViewHolder, so fillView can rebind a recycled
   * row without searching the layout again.
   */
  protected class ViewHolder extends BaseViewHolder<Article> {
    TextView countText;
    TextView titleText;
    ImageView previewImageView;
    HtmlView contentText;
    TextView usernameAndDateText;
  }

  /**
   * Implementation of {@link DownloadImageListener} that accepts an
   * {@link ImageView image view} as a tag and updates its drawable when the new image has
   * been downloaded.
   */
  private DownloadImageListener downloadImageListener;

  /**
   * The same context as the base adapter, kept cast to BaseListActivity so the comment-count
   * request can show and hide its progress indicator and report errors; any other Activity makes
   * the constructor throw ClassCastException.
   */
  private BaseListActivity activity;

  public CmsViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
    super(R.layout.cms_list_item, context);
    this.downloadImageListener = downloadImageListener;
    this.activity = (BaseListActivity) context;
  }

  @Override
  protected BaseViewHolder<Article> buildViewHolder(View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
    viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
    viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.username_and_date_text);
    viewHolder.previewImageView = (ImageView) convertView.findViewById(R.id.content_image);
    viewHolder.contentText = (HtmlView) convertView.findViewById(R.id.content_text);

    return viewHolder;
  }

  @Override
  protected View fillView(Article content, BaseViewHolder<Article> baseViewHolder, View view) {
    ViewHolder viewHolder = (ViewHolder) baseViewHolder;
    int commentsTotal = content.getCommentsTotal();
    // A zero total shows "+" instead of a count, e.g. 0 becomes "+" and 7 becomes "7".
    viewHolder.countText.setText(commentsTotal == 0? "+" : (commentsTotal + ""));
    // A new listener is set on every bind because it captures this row's article and comment
    // total, which change when the row is recycled.
    viewHolder.countText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        activity.showInderterminateProgressBar();
        ServicesManager
            .getServerRequestBuilder()
            .buildCmsViewServerRequest(
                new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
                  @Override
                  public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                    // The overload with the extra true argument is used only when the article had
                    // no comments at bind time.
                    if(commentsTotal > 0) {
                      NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent());
                    } else {
                      NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent(), true);
                    }
                    
                    activity.hideInderterminateProgressBar();
                  }

                  @Override
                  public void onServerRequestError(AppError error) {
                    // All three callbacks hide the progress indicator shown before the request
                    // started; an error is also shown in a dialog.
                    activity.hideInderterminateProgressBar();
                    activity.showDialog(error);
                  }

                  @Override
                  public void onServerRequestCanceled() {
                    activity.hideInderterminateProgressBar();
                  }
                }, content.getNodeId(), 1).asyncExecute();
      }
    });
    viewHolder.titleText.setText(content.getTitle());
    // The not-published wording is used only when the article is unpublished and also has no
    // publish date; an unpublished article that has a date still gets the published-on text.
    if ((!content.isPublished()) && (content.getPublishDate() == null)) {
      viewHolder.usernameAndDateText.setText(this.getContext().getString(R.string.blogs_by_username_not_published,
          content.getAuthorname()));
    } else {
      viewHolder.usernameAndDateText.setText(this.getContext().getString(R.string.blogs_by_username_published_on_tag,
          content.getAuthorname(), content.getFormattedPublishDate()));
    }
    HtmlHelper.htmlToView(viewHolder.contentText, content.getMessage());

    if (StringUtils.isEmpty(content.getPreviewimageUrl())) {
      viewHolder.previewImageView.setVisibility(View.GONE);
    } else {
      // Visibility is restored here because a recycled row may have been hidden by an earlier
      // article that had no preview image.
      viewHolder.previewImageView.setVisibility(View.VISIBLE);
      ServicesManager.getImageCache().asyncDownloadImage(content.getPreviewimageUrl(), downloadImageListener,
          viewHolder.previewImageView);
    }

    // Row taps go to onClick, which reads the bound article back through getData.
    view.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    Article content = getData(view);
    NavigationActivityHelper.startCmsActivity(this.getContext(), content.getNodeId());
  }

}
