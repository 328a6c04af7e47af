/*
 * Binds Notice items to rows inflated from notice_item. The holder caches the row, its HtmlView
 * and its close button. fillView passes the notice HTML and the HtmlView to HtmlHelper.htmlToView,
 * then wires click handlers that report back through NoticeViewAdapterListener. When the listener
 * is null, clicks do nothing.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Notice;
import com.ixvetec.util.bbcode.HtmlHelper;

public class NoticeViewAdapter extends ViewAdapter<Notice> {

    protected static class ViewHolder extends BaseViewHolder<Notice> {
        View noticeLayout;

        HtmlView noticeText;

        View closeButton;
    }


    /**
     * Both callbacks receive the whole row view, not the child that was clicked, together with the
     * bound notice.
     */
    public interface NoticeViewAdapterListener {
        public void onNoticeClose(View noticeView, Notice notice);


        public void onNoticeClick(View topicView, Notice notice);

    }


    private NoticeViewAdapterListener noticeViewAdapterListener;


    public NoticeViewAdapter(Activity context, NoticeViewAdapterListener noticeViewAdapterListener) {
        super(R.layout.notice_item, context);
        this.noticeViewAdapterListener = noticeViewAdapterListener;
    }


    @Override
    protected BaseViewHolder<Notice> buildViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.noticeLayout = convertView;
        holder.noticeText = (HtmlView) convertView.findViewById(R.id.notice_text);
        holder.closeButton = convertView.findViewById(R.id.close_button);
        return holder;
    }


    @Override
    protected View fillView(final Notice item, final BaseViewHolder<Notice> baseViewHolder, final View view) {
        ViewHolder holder = (ViewHolder) baseViewHolder;
        HtmlHelper.htmlToView(holder.noticeText, item.getNoticeHtml());

        // Listeners are set again on every bind and replace those of the row's previous item, so a
        // reused row always reports the notice it currently shows.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked at click time, not at bind time.
                if (NoticeViewAdapter.this.noticeViewAdapterListener != null) {
                    NoticeViewAdapter.this.noticeViewAdapterListener.onNoticeClose(view, item);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NoticeViewAdapter.this.noticeViewAdapterListener != null) {
                    NoticeViewAdapter.this.noticeViewAdapterListener.onNoticeClick(view, item);
                }
            }
        });
        return view;
    }

}
