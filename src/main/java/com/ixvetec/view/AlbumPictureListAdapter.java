/*
 * Loads every page of an album's pictures from a paginated server request into one shared Vector.
 * It then hands the complete list to the adapter's change hook and to the caller's listener.
 * refresh clears the collected pictures and requests page 1. Each successful page goes through
 * processPage, which appends its pictures and chains a request for the next page until the last
 * page arrives. Errors and cancellations go straight to the caller's listener, so the caller hears
 * of success only once, after the final page; rows are drawn by an AlbumPictureViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Adapter class to show and manage album picture list data.
 *
 */
public class AlbumPictureListAdapter extends UpdatableArrayAdapter<Picture> {

    /**
     * Pictures collected across pages during one refresh; kept apart from the items list given to
     * the superclass and emptied at the start of each refresh.
     */
    private Vector<Picture> data; 
          
    private PaginableServerRequest<AlbumResponse> request;
    
    /**
     * Caller's listener; gets one success callback carrying all pages, or the error or
     * cancellation that ends the page chain.
     */
    private ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener;
    
    private AlbumPictureViewAdapter albumViewAdapter;

    
    public AlbumPictureListAdapter(Activity activity, DownloadImageListener downloadImageListener, 
            PaginableServerRequest<AlbumResponse> request, 
            ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
          
        this(activity, downloadImageListener, request, listener, new ArrayList<Picture>());
        
    }
    

    public AlbumPictureListAdapter(Activity activity, DownloadImageListener downloadImageListener, 
            PaginableServerRequest<AlbumResponse> request, 
            ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener,
            List<Picture> items) {
          
        super(activity.getApplicationContext(), R.id.title_text, items);
       
        this.data = new Vector<Picture>();
        this.request = request;
        this.listener = listener;
        
        albumViewAdapter = new AlbumPictureViewAdapter(activity, downloadImageListener);
    }
    
    /**
     * Does nothing when no request was supplied. Clearing before asking for page 1 keeps pictures
     * from an earlier refresh from being appended a second time.
     */
    public void refresh() {
        if(request != null) {
            data.clear();
            request.asyncExecuteForPage(1, createServerRequestListener());
        }
    }

    /**
     * A new listener is built for every page request: success goes into processPage, while an
     * error or cancellation is relayed to the caller's listener and no further page is requested.
     */
    private ServerRequestListener<PaginableServerResponse<AlbumResponse>> createServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<AlbumResponse>>() {
                
                @Override
                public void onServerRequestSuccess(PaginableServerResponse<AlbumResponse> response) {
                    processPage(response);
                }
                
                @Override
                public void onServerRequestError(AppError error) {
                    AlbumPictureListAdapter.this.listener.onServerRequestError(error);
                }
                
                @Override
                public void onServerRequestCanceled() {
                    AlbumPictureListAdapter.this.listener.onServerRequestCanceled();
                }
            };
    }
    
    protected void processPage(PaginableServerResponse<AlbumResponse> response) {
        for(Picture p : response.getResponseContent().getPictures()) {
            data.add(p);
        }
        
        // Pages are fetched one after another: with 3 total pages, page 1 asks for page 2, page 2
        // asks for page 3, and page 3 equals the total and falls through to completion.
        if(response.getPageNav().getPagenumber() != response.getPageNav().getTotalpages()) {
            request.asyncExecuteForPage(response.getPageNav().getPagenumber() + 1, createServerRequestListener());
        }
        else {
          
            onDataChanged(data);
            
            // The final response's picture list is replaced by the collected Vector, so the
            // caller's listener sees the pictures of every page, not only the last one.
            response.getResponseContent().setPictures(data);
            listener.onServerRequestSuccess(response);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        
        Picture item = getItem(position);
        View view = albumViewAdapter.getView(item, convertView, parent);
        
        return view;
    }
}
