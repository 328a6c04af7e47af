/*
 * Paginable list adapter that adds moderation. Mode changes are forwarded to the wrapped
 * ModerateArrayAdapter, and checked items are collected from the rows this adapter currently
 * exposes.
 */
package com.ixvetec.view;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.model.beans.ModerateItem;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

public class ModeratePaginableListAdpater <E, T> extends PaginableListAdapter <E, T> implements ModerateView {

    @SuppressWarnings("unused")
    private static final String TAG = ModeratePaginableListAdpater.class.getSimpleName();


    public ModeratePaginableListAdpater(BaseListActivity listActivity, PaginableListView paginableListView, ModerateArrayAdapter<E> wrappedAdapter,
            PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor,
            IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
        super(listActivity, paginableListView, wrappedAdapter, serverRequest, listExtractor, externServerRequestListener);

    }


    /**
     * The constructor only accepts a ModerateArrayAdapter as the wrapped adapter, and these casts
     * depend on that. notifyDataSetChanged on this outer adapter redraws the rows so they show the
     * new mode.
     */
    @Override
    public void setModerateMode(boolean moderateMode) {
        ((ModerateArrayAdapter<E>) getWrappedAdapter()).setModerateMode(moderateMode);
        notifyDataSetChanged();
    }


    @Override
    public boolean isModerateMode() {
        return ((ModerateArrayAdapter<E>) getWrappedAdapter()).isModerateMode();
    }


    /**
     * Walks every position of this adapter and keeps only items that are ModerateItem instances
     * marked as checked. It returns an empty list when none qualify. For example, rows A
     * (checked), B (unchecked) and C (checked) give [A, C] in display order.
     */
    public List<E> getModerateItems() {
        List<E> items = new ArrayList<E>();
        int count = getCount();

        for (int ii = 0; ii < count; ii++) {
            E item = (E) getItem(ii);

            if (item instanceof ModerateItem) {
                if (((ModerateItem) item).isCheckedForModerate()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

}
