/*
 * Shows the user's subscribed threads in a list. onCreate builds the adapter and one subscription
 * request with the argument "forum", attaches the adapter and calls refresh. refresh shows an
 * indeterminate progress bar and runs the request asynchronously. On success the listener puts the
 * response's threadbits into the adapter. It hides the progress bar in each of its three outcomes
 * and shows an error dialog on failure.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;

public class SubscribedListActivity extends BaseListActivity {

	private BasicContentListAdapter listAdapter;
	private ViewSubscriptionServerRequest viewSubscriptionServerRequest;
	private ImageViewDownloadImageListener avatarDownloadImageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_results_list);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.subscribed_list_activity_title);

		addFooterWhirlAds();
		
		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
		listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);
		
		// Built once here; refresh reuses this same request object.
		viewSubscriptionServerRequest = ServicesManager.getServerRequestBuilder().buildViewSubscriptionServerRequest(createViewSubscriptionRequestListener(), "forum");
		
		getListView().setAdapter(listAdapter);
		
		refresh();
	}
	
	private void refresh() {
		showInderterminateProgressBar();
		// Results arrive later through the listener created in onCreate.
		viewSubscriptionServerRequest.asyncExecute();
	}
	
	private void onDataChanged(ViewSubscriptionResponse response) {
		// Replaces the adapter's content with the threadbits from the response.
		listAdapter.onDataChanged(response.getThreadbits());
	}
	
	private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> createViewSubscriptionRequestListener() {
		return new IServerRequest.ServerRequestListener<ViewSubscriptionResponse>() {

			@Override
			public void onServerRequestSuccess(ViewSubscriptionResponse response) {
				onDataChanged(response);
				hideInderterminateProgressBar();

			}

			@Override
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}
	
	
}
