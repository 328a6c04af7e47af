package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;

/**
 * Base of the adapters that render one data item into a view. The view holder built for a view is
 * kept on that view under the tag key {@code R.id.view_adapter_basic_view_holder}, together with
 * the layout it was built for, so a recycled view is reused only when it comes from the same layout.
 * A view that was not inflated here (one found in an activity's own layout) gets its holder built
 * on first use.
 */
public abstract class ViewAdapter<T> {
    private int layoutResourceId;
    private Context context;

    public ViewAdapter(int layoutResourceId, Context context) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View getView(T data, View convertView, ViewGroup parent) {
        View view = convertView;
        BaseViewHolder<T> holder = null;
        if (view != null) {
            holder = getViewHolder(view);
            if (holder != null && holder.getLayoutResourceId() != layoutResourceId) {
                view = null;
                holder = null;
            }
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        if (holder == null) {
            holder = buildViewHolder(view);
            holder.setLayoutResourceId(layoutResourceId);
            view.setTag(R.id.view_adapter_basic_view_holder, holder);
        }
        holder.setData(data);
        return fillView(data, holder, view);
    }

    @SuppressWarnings("unchecked")
    protected BaseViewHolder<T> getViewHolder(View v) {
        return (BaseViewHolder<T>) v.getTag(R.id.view_adapter_basic_view_holder);
    }

    protected T getData(View v) {
        return getViewHolder(v).getData();
    }

    protected abstract BaseViewHolder<T> buildViewHolder(View convertView);

    protected abstract View fillView(T data, BaseViewHolder<T> holder, View view);
}
