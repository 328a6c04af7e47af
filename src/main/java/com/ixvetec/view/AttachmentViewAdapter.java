/*
 * Base for views that show one item's body, either as HTML in a WebView or as plain text, with a
 * grid of its attachments that can be swapped in place of the body. Subclasses supply the item's
 * content and attachments through five abstract hooks. fillView wraps the body in a page that
 * carries the bbcode.css stylesheet, turns YouTube iframes into thumbnail links, fills the grid
 * when attachments exist, and returns the row to content mode. showAttachments, showContent and
 * swapContent then toggle which part is visible, using state kept in the row's view holder.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AttachmentViewAdapter<T> extends ViewAdapter<T>{
  
    /**
     * Passed to the WebView's automatic image loading, so images inside the body are fetched as
     * the page renders.
     */
    private final static boolean PRELOAD_ATTACHMENT_THUMBNAILS = true;
    
    /**
     * Stylesheet read from assets once per adapter instance and inlined into the header of every
     * page.
     */
    private final String CSS_STYLE;
    private final String HTML_BEFORE_CONTENT;
    private final String HTML_AFTER_CONTENT = "</body></html>";
            
    protected class ViewHolder extends BaseViewHolder<T>{
        /**
         * True while the body is visible and false while the attachment grid is; swapContent reads
         * it to pick the other side.
         */
        boolean contentMode;
        
        /**
         * Both flags are stored per row at fill time, so later show and swap calls can work from
         * the view alone without the item.
         */
        boolean hasAttachments;
        boolean hasHtmlContent;
        ScrollView dataTextScrollView;
        TextView dataText;
        WebView dataWebView;
        GridView attachmentsGridView;
    }
    
    private DownloadImageListener downloadImageListener;
    
    public AttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.content_with_attachments_panel, context);
        this.downloadImageListener = downloadImageListener;
        CSS_STYLE = StringUtils.getAssetAsString(getContext(), "bbcode.css");
        
        HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">" + CSS_STYLE + "</style></head><body>";
    }
    
    @Override
    protected BaseViewHolder<T> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.dataWebView = (WebView) convertView.findViewById(R.id.post_data);
        // The WebView is configured once per row view: no script, DOM storage, databases,
        // geolocation, extra windows, zoom or app cache, with a single-column layout and only
        // vertical scrolling.
        viewHolder.dataWebView.getSettings().setDomStorageEnabled(false);
        viewHolder.dataWebView.getSettings().setGeolocationEnabled(false);
        viewHolder.dataWebView.getSettings().setDatabaseEnabled(false);
        viewHolder.dataWebView.getSettings().setJavaScriptEnabled(false);
        viewHolder.dataWebView.getSettings().setSupportMultipleWindows(false);
        viewHolder.dataWebView.getSettings().setSupportZoom(false);
        viewHolder.dataWebView.getSettings().setLoadsImagesAutomatically(PRELOAD_ATTACHMENT_THUMBNAILS);
        viewHolder.dataWebView.getSettings().setAppCacheEnabled(false);
        viewHolder.dataWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        viewHolder.dataWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        viewHolder.dataWebView.setHorizontalScrollBarEnabled(false);
        viewHolder.dataWebView.setVerticalScrollBarEnabled(true);
        viewHolder.dataTextScrollView = (ScrollView) convertView.findViewById(R.id.post_data_text_scrollview);
        viewHolder.dataText = (TextView) convertView.findViewById(R.id.post_data_text);
        viewHolder.attachmentsGridView = (GridView) convertView.findViewById(R.id.attachments_gridview);
        return viewHolder;
    }

    @Override
    protected View fillView(T data, BaseViewHolder<T> baseViewHolder,
            View view) {
        ViewHolder viewHolder = (ViewHolder)baseViewHolder;

        viewHolder.hasAttachments = hasAttachments(data);
        viewHolder.hasHtmlContent = hasHtmlContent(data);

        if(viewHolder.hasHtmlContent) {
            // Example: a body "<p>hi</p>" becomes the style header, then "<p>hi</p>" after iframe
            // conversion, then "</body></html>".
            String html = HTML_BEFORE_CONTENT + convertIframeVideoToThumbnail(getHtmlContent(data)) + HTML_AFTER_CONTENT;
            // The URL from NetworkConfig.getSafeForumURL plus a slash is the base, so relative
            // links and image paths in the body resolve against it.
            viewHolder.dataWebView.loadDataWithBaseURL(
                    NetworkConfig.getSafeForumURL(getContext().getApplicationContext()) + "/", 
                    html, "text/html", "utf-8", null);
            // A new VbLinksWebClient is set on every fill, and link navigation inside the body
            // goes through that client.
            viewHolder.dataWebView.setWebViewClient(new VbLinksWebClient());
        }
        else {
            viewHolder.dataText.setText(getTextContent(data));
        }
        
        // For an item without attachments the grid keeps any adapter from an earlier fill. It
        // stays hidden, because showContent hides it and showAttachments does nothing when there
        // are no attachments.
        if(viewHolder.hasAttachments) {
            viewHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity) getContext(), 
                    downloadImageListener, getAttachments(data)));
        }
        
        showContent(viewHolder);
        
        return view;
    }

    /**
     * Replace youtube iframe HTML tags with a link showing a video thumbnail.
     */
    private String convertIframeVideoToThumbnail(String html) {
        Pattern p = Pattern.compile(
                "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        String thumbnail = "<img src=\"file:///android_asset/default_video_poster.png\"/> ";
        
        // Each pass searches from one past the last iframe start; after a replacement that spot
        // holds the new link, so the scan moves on to the next iframe. An iframe with no closing
        // tag stops all further conversion.
        for(int i = html.indexOf("<iframe"); i >= 0; i = html.indexOf("<iframe", i + 1)) {            
            int end = html.indexOf("</iframe>", i);
            if(end < 0) {
                break;
            }
            String iframe = html.substring(i, end + "</iframe>".length());
            if(i >= 0 && iframe.contains("youtube.com")) {
                Matcher m = p.matcher(iframe);
                m.find();
                String url = m.group();
                if(!url.startsWith("http://")) {
                    url = "http://" + url;
                }
                
                String converted = "<a href=\"" +  url + "\">" + thumbnail + "</a>";
                html = html.substring(0, i) + converted + html.substring(end + "</iframe>".length());
            }
        }
        
        return html;
    }

    /**
     * The hidden part is set INVISIBLE rather than GONE, so it still keeps its space in the
     * layout.
     */
    private void showContent(ViewHolder viewHolder) {
        if(viewHolder.hasHtmlContent) {
            viewHolder.dataWebView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.dataText.setVisibility(View.VISIBLE);
            viewHolder.dataWebView.setVisibility(View.INVISIBLE);
        }
        viewHolder.attachmentsGridView.setVisibility(View.INVISIBLE);
        viewHolder.contentMode = true;
    }
    
    /**
     * Public entry points take the row view and reach its holder through getViewHolder, so they
     * expect a view this adapter has filled.
     */
    public void showContent(View convertView) {
        ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        showContent(viewHolder);
    }
    
    public void showAttachments(View convertView) {
        ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        if(viewHolder.hasAttachments) {
            // The grid adapter is built only if none is set yet, using the item stored in the
            // holder.
            if(viewHolder.attachmentsGridView.getAdapter() == null) {
                viewHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity) getContext(), 
                        downloadImageListener, getAttachments(viewHolder.getData())));
            }
            viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.INVISIBLE);
            viewHolder.dataWebView.setVisibility(View.INVISIBLE);
            viewHolder.contentMode = false;
        }
    }
    
    /**
     * Does nothing for an item without attachments, so the body stays shown.
     */
    public void swapContent(View convertView) {
        ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
        if(viewHolder.hasAttachments) {
            if(viewHolder.contentMode) {
                showAttachments(convertView);
            }
            else {
                showContent(convertView);
            }
        }
    }

    protected abstract boolean hasAttachments(T data);
    
    protected abstract boolean hasHtmlContent(T data);

    protected abstract String getHtmlContent(T data);

    protected abstract String getTextContent(T data);

    protected abstract List<Attachment> getAttachments(T data);
}
