/*
 * Binds an ActivityItem into an activity_list_item row. fillView first hides the optional photo
 * grid and preview. It then picks one fill method by the item's section to set header, title,
 * counts and preview. Finally it sets the time, decides whether the counts are shown and starts
 * the avatar download. Row clicks go to onClick, which navigates by section; avatar clicks open
 * the poster's profile. Each ViewHolder owns its own PhotoListAdapter, whose image callback sizes
 * photos from the display width.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.util.CustomUiUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ActivityItemViewAdapter extends ViewAdapter<ActivityItem> implements View.OnClickListener {
    private final Activity  activity;
    private DownloadImageListener avatarDownloadImageListener;
    private SimpleDateFormat dateFormatter= new SimpleDateFormat("MM-dd-yyyy hh:mm a");
    /**
     * Groups thousands, so 12345 is shown as "12,345".
     */
    private NumberFormat numberFormat = new DecimalFormat("#,###");
    private View.OnClickListener avatarOrUsernameClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user id comes from the avatar's tag, which fillView sets for each bound item.
            String userid = (String)v.getTag();
            NavigationActivityHelper.startProfile(ServicesManager.getGlobalContext(), userid);
        }
    };

    /**
     * Holds a row's views plus a per-row photo adapter, so photo sizing can read that row's photo
     * count.
     */
    protected class ViewHolder extends BaseViewHolder<ActivityItem> {
        TextView titleText;
        TextView usernameActionText;
        TextView postTimeText;
        ImageView avatarImageView;
        TextView commentsViewsText;
        TextView previewText;
        GridView photosGrid;

        WindowManager windowManager = (WindowManager) ActivityItemViewAdapter.this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display= windowManager.getDefaultDisplay(); 
        
    	PhotoListAdapter photoListAdapter;

		ViewHolder() {
			final DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			// Overrides how a downloaded photo is applied, so each photo is resized to fit a share
			// of the screen width.
			ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener() {
				protected void safeSetImageBitmap(String url, ImageView imageView, Bitmap bmp) {
					// For a 1080 px wide display at density 3, one photo gets 1080-156=924 px. Two
					// get (1080-180)/2=450 each, and three get (1080-186)/3=298 each. Any other
					// count uses the single-photo width.
					int width =  display.getWidth() - (int)(52*metrics.density);
					if(photoListAdapter.getCount() == 2)
						width= (display.getWidth() - (int)(60*metrics.density))/2;
					else if(photoListAdapter.getCount() == 3)
						width= (display.getWidth() - (int)(62*metrics.density))/3;

					// The height keeps the bitmap's aspect ratio: an 800x600 bitmap at width 450
					// gets height 337.
					float ratio= (float)bmp.getWidth()/bmp.getHeight();
					imageView.getLayoutParams().width = width;
					imageView.getLayoutParams().height = (int)(width/ratio);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					// The bitmap is applied only if the view's tag still names this URL, so a
					// reused view tagged with a newer URL keeps its newer image.
					Object tag = imageView.getTag(R.id.image_view_download_image);
		            if (url == tag || (tag instanceof String && ((String)tag).equals(url))) {
		                imageView.setImageBitmap(bmp);
		            }
	    		}
	    	};
	    	photoListAdapter= new PhotoListAdapter(activity, downloadImageListener);
		}
		
		
		void updatePhotos(List<ActivityItem.Attach> attachments) {
			// The adapter is reattached on every bind, then refilled with this item's attachments.
			photosGrid.setAdapter(this.photoListAdapter);
			this.photoListAdapter.onDataChanged(attachments);

			// The grid is made non-interactive, leaving clicks to the row listener set in
			// fillView.
			photosGrid.setEnabled(false);
			photosGrid.setClickable(false);
			
			// Two photos get spacing 8, and three or more get 5. A single attachment leaves the
			// spacing as it was.
			if(attachments.size() == 2){
				photosGrid.setHorizontalSpacing(8);
			}else if(attachments.size() > 2){
				photosGrid.setHorizontalSpacing(5);
			}
		}
    }

    public ActivityItemViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        super(R.layout.activity_list_item, activity);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.activity = activity;
    }

    @Override
    protected BaseViewHolder<ActivityItem> buildViewHolder(View convertView) {
        // Views are looked up once per inflated row, and fonts are applied at that point rather
        // than on every bind.
        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        holder.usernameActionText = (TextView) convertView.findViewById(R.id.username_action);
        holder.postTimeText = (TextView) convertView.findViewById(R.id.posttime_text);
        holder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        holder.commentsViewsText = (TextView) convertView.findViewById(R.id.comments_views);
        holder.previewText = (TextView) convertView.findViewById(R.id.preview_text);
        holder.photosGrid = (GridView) convertView.findViewById(R.id.photos_grid);
        
        CustomUiUtils.setFont(holder.titleText, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(holder.usernameActionText, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(holder.postTimeText, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(holder.commentsViewsText, "HelveticaNeue.ttf", Typeface.BOLD);
        
        // set helvetica neue font
        CustomUiUtils.setHelveticaNeueFont(holder.previewText);
        return holder;
    }

    @Override
    protected View fillView(ActivityItem t, BaseViewHolder<ActivityItem> baseParamHolder, View rowView) {
        ViewHolder holder = (ViewHolder) baseParamHolder;
        
        // Read back by avatarOrUsernameClicked to open this poster's profile.
        holder.avatarImageView.setTag(t.getUserinfo().getUserid());
        holder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);

        //Reset dynamic views
        holder.photosGrid.setVisibility(View.GONE);
        holder.previewText.setVisibility(View.GONE);

        // Logic behind filling specific views
		if(ActivityItem.SECTION_CMS.equals(t.getActivity().getSection())) {
        	fillArticleView(t, holder);
        } else if(ActivityItem.SECTION_BLOG.equals(t.getActivity().getSection())) {
        	fillBlogView(t, holder);
        } else if(ActivityItem.SECTION_FORUM.equals(t.getActivity().getSection())) {
        	fillForumView(t, holder);
        } else if(ActivityItem.SECTION_ALBUM.equals(t.getActivity().getSection())) {
        	fillAlbumView(t, holder);
        }
		
		// Runs for every item after the section-specific fill, whichever section matched.
		setTimeElapsed(t, holder);
		setViewsVisibility(t, holder);
		// The avatar is fetched through the shared image cache into the avatar view with the
		// listener passed to the constructor.
		ServicesManager.getImageCache().asyncDownloadImage(t.getUserinfo().getAvatarurl(),
				avatarDownloadImageListener, holder.avatarImageView);
		// Every bound row uses this adapter as its click listener; onClick picks the destination
		// from the item's section.
		rowView.setOnClickListener(this);
        return rowView;
    }

	private void setTimeElapsed(ActivityItem t, ViewHolder holder) {
		// Date and time are joined with a space as received, without reformatting.
		holder.postTimeText.setText(t.getActivity().getPostdate() + " " + t.getActivity().getPosttime());
	}

	private void fillArticleView(ActivityItem t, ViewHolder holder) {
		String headerStringText = null;
		
		// Comments get their own header; any other type, including unknown ones, reads as a
		// created article.
		if(ActivityItem.TYPE_CMS_ARTICLE.equals(t.getActivity().getType())) {
			headerStringText = activity.getString(R.string.username_created_article);
		} else if(ActivityItem.TYPE_CMS_COMMENT.equals(t.getActivity().getType())) {
			headerStringText = activity.getString(R.string.username_commented_on_article);
		} else {
			// aka do not understand type
			headerStringText = activity.getString(R.string.username_created_article);
		}
		holder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(t.getUserinfo(), headerStringText)));
		holder.commentsViewsText.setText(formatCommentsViews(t.getNodeInfo().getReplycount(), t.getNodeInfo().getViewcount()));
		holder.titleText.setText(t.getNodeInfo().getTitle());
		setPreview(t.getArticleinfo().getPreview(), holder);
	}

	private void fillBlogView(ActivityItem t, ViewHolder holder) {
		// Zero is passed for comments, so the singular reply string is used. The text is set even
		// though setViewsVisibility hides it for blogs.
		holder.commentsViewsText.setText(formatCommentsViews(0, t.getBloginfo().getViews()));
		holder.titleText.setText(t.getBloginfo().getTitle());
		String previewText;
		int stringId;
		// A comment's preview comes from blogtextinfo, while entries and unknown types use the
		// blog info's preview.
		if(ActivityItem.TYPE_BLOG_COMMENT.equals(t.getActivity().getType())) {
			stringId = R.string.username_commented_on_a_blog_entry;
			previewText = t.getBlogtextinfo().getPreview();
		} else if(ActivityItem.TYPE_BLOG_ENTRY.equals(t.getActivity().getType())) {
			stringId = R.string.username_created_a_blog_entry;
			previewText = t.getBloginfo().getPreview();
		} else {
			// do not understand type, fall to limit to a blog entry, using text from blog info
			stringId = R.string.username_created_a_blog_entry;
			previewText = t.getBloginfo().getPreview();
		}
		String headerStringText = activity.getString(stringId);
		holder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(t.getUserinfo(), headerStringText)));
		setPreview(previewText, holder);
	}

	private void fillForumView(ActivityItem t, ViewHolder holder) {
		// do not understand type: fall back to a thread reply header with no preview
		int stringId = R.string.username_replied_to_a_thread;
		String previewText = "";
		
		//Some items may not have thread info, i.e. visitor message
		if(t.getThreadinfo() != null) {
			holder.commentsViewsText.setText(formatCommentsViews(t.getThreadinfo().getReplycount(), t.getThreadinfo().getViews()));
			holder.titleText.setText(t.getThreadinfo().getTitle());
		} else {
			holder.commentsViewsText.setText("");
			holder.titleText.setText("");
		}
		
		if(ActivityItem.TYPE_FORUM_POST.equals(t.getActivity().getType())) {
			stringId = R.string.username_replied_to_a_thread;
			previewText = t.getPostinfo().getPreview();
		} else if(ActivityItem.TYPE_FORUM_THREAD.equals(t.getActivity().getType())) {
			stringId = R.string.username_started_a_thread;
			previewText = t.getThreadinfo().getPreview();
		} else if(ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(t.getActivity().getType())) {
			stringId = R.string.username_posted_a_visitor_message_on;
			previewText = t.getMessageinfo().getPreview();
		}
		String headerStringText;
		if(ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(t.getActivity().getType())) {
			// The recipient's name is passed as a format argument wrapped in markup that closes
			// the grey run formatUsernameAction opens. It then shows the name in the poster's blue
			// and reopens grey for the rest of the sentence.
			String newColor= "</font><font color=\"#003F56\">";
			String username = t.getUserinfo2().getUsername();
			String closeColor= "</font> <font color=\"#787f83\">";
			headerStringText = activity.getString(stringId, newColor+username+closeColor);
		}else{
			headerStringText = activity.getString(stringId);
		}
		
		holder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(t.getUserinfo(), headerStringText)));
		setPreview(previewText, holder);
	}

	private void fillAlbumView(ActivityItem item, ViewHolder holder) {
		int stringId = 0;
		// Only photo items show the grid and get the photo count as a format argument; the
		// fallback header shows no photos.
		if(ActivityItem.TYPE_ALBUM_ALBUM.equals(item.getActivity().getType())) {
			stringId = R.string.username_created_an_album;
		} else if(ActivityItem.TYPE_ALBUM_PHOTO.equals(item.getActivity().getType())) {
			stringId = R.string.username_added_photos_to_album;
			setImages(item, holder);
		} else {
			// do not understand this type; devolve to uploaded a photo, does
			// not include photos even if they exist
			stringId = R.string.username_uploaded_a_photo;
		}
		String headerStringText ;
		if(ActivityItem.TYPE_ALBUM_PHOTO.equals(item.getActivity().getType())) {
			headerStringText = activity.getString(stringId, item.getPhotocount());
		}else{
			headerStringText = activity.getString(stringId);
		}
		
		holder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(item.getUserinfo(), headerStringText)));
		holder.titleText.setText(item.getAlbuminfo().getTitle());
	}

	private void setImages(ActivityItem item, ViewHolder holder) {
		// This should fill out a gridview
		int numAttachments = item.getAttachments().size();
		
		// Columns are capped at three: five attachments give three columns, and two give two.
		holder.photosGrid.setNumColumns(numAttachments >= 3 ? 3 : numAttachments);
		holder.photosGrid.setVisibility(View.VISIBLE);

		holder.updatePhotos(item.getAttachments());
	}

	private void setPreview(String previewText, ViewHolder holder) {
		holder.previewText.setText(previewText);
		// Undoes the hiding done at the start of fillView.
		holder.previewText.setVisibility(View.VISIBLE);
	}

	private void setViewsVisibility(ActivityItem item, ViewHolder holder) {
		String type = item.getActivity().getSection();
		// INVISIBLE keeps the counts' layout space. Counts appear only for forum items other than
		// visitor messages, which are the ones that set thread counts.
		if(ActivityItem.SECTION_ALBUM.equals(type)
				|| ActivityItem.SECTION_CMS.equals(type)
				|| ActivityItem.SECTION_BLOG.equals(type)
				|| (ActivityItem.SECTION_FORUM.equals(type)
						&& ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(item.getActivity().getType()))) {
			holder.commentsViewsText.setVisibility(View.INVISIBLE);
		} else {
			holder.commentsViewsText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		ActivityItem item = getData(v);
        if (ActivityItem.SECTION_CMS.equals(item.getActivity().getSection())) {
        	NavigationActivityHelper.startCmsActivity(getContext(), item.getNodeInfo().getNodeid());
        } else if (ActivityItem.SECTION_BLOG.equals(item.getActivity().getSection())) {
        	NavigationActivityHelper.startBlogActivity(getContext(), item.getBloginfo().getBlogid());
        } else if (ActivityItem.SECTION_FORUM.equals(item.getActivity().getSection())) {
        	// Items with thread info open the thread's posts. Otherwise the item is treated as a
        	// visitor message and opens the recipient's profile (userinfo2), or the poster's if
        	// that is missing, with the visitor-messages action.
        	if(item.getThreadinfo()!=null){
        		NavigationActivityHelper.startForumsPostList(getContext(), item.getThreadinfo().getThreadid(), null);
        	} else if(item.getUserinfo()!=null) {
        		// a visitor message is on the profile of the member it was left for (userinfo2)
        		NavigationActivityHelper.startProfile(getContext(), (item.getUserinfo2() != null ? item.getUserinfo2() : item.getUserinfo()).getUserid(), "SHOW_VISITOR_MESSAGES_ACTION");
        	}
        } else if (ActivityItem.SECTION_ALBUM.equals(item.getActivity().getSection())) {
        	NavigationActivityHelper.startViewAlbum(getContext(),
        			item.getAlbuminfo().getAlbumid());
        }
	}
	
	/**
	 * Formats the comment and views string
	 */
	private String formatCommentsViews(int comments, int views){
		int stringId = 0;
		// Plural strings are used only above one, so 0 and 1 both take the singular form. For
		// example, (1, 2500) gives the singular reply string with "1" and the plural views string
		// with "2,500".
		if(comments>1)
            stringId = R.string.activity_stream_replies;
        else
            stringId = R.string.activity_stream_reply;
        
		int stringId2 = 0;
        if(views>1)
            stringId2 = R.string.activity_stream_views;
        else 
            stringId2 = R.string.activity_stream_view;
		
		return activity.getString(stringId, numberFormat.format(comments)) +
        		" | " + activity.getString(stringId2, numberFormat.format(views)); 
	}

	/**
	 * Formats the username action string
	 */
	private String formatUsernameAction(ActivityItem.UserInfo user, String headerStringText){
		String username= user.getUsername();
		// Returns HTML that callers pass to Html.fromHtml: the username in blue, a space, then the
		// action text in grey.
		return "<font color=\"#003F56\">"
				+username
				+"</font> <font color=\"#787f83\">"
				+ headerStringText
				+ "</font>";

	}
}
