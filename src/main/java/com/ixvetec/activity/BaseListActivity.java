/*
 * ListActivity counterpart of BaseActivity, with the same title removal, counted progress view and
 * modal dialog, top bar move, ad hookup, menu dialog and toast helpers. It leaves the soft
 * keyboard mode alone, and its onPostCreate adds no ads, so addFooterWhirlAds takes effect only
 * when a subclass calls it. Its handler is protected, and its progress show and hide are public
 * and synchronized on the activity. Logs carry BaseActivity's simple name as the tag.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

/**
 * This is the base list activity for all the others. It handles
 * the main menu, progress indicators, ads and toasts.
 */
public abstract class BaseListActivity extends ListActivity implements AdListener {

	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Outstanding progress show calls, guarded by the activity's monitor in the show and hide
	 * methods.
	 */
	private int progressBarCount = 0;
	private View indeterminateProgressBar;
	/**
	 * Set only when a subclass calls addFooterWhirlAds with ads enabled and an ad container
	 * present; otherwise null.
	 */
	private VBAdMobLayout adlayout;
	protected Handler handler;
	private int modalProgressDialogCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the subclass's setContentView, which holds as long as subclasses call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only direct children of the ad layout are checked, and each WebView among them is
		// destroyed.
		if(adlayout != null) {
			// destroy all the webviews
			for(int i = 0; i < adlayout.getChildCount(); i++) {
				View v = adlayout.getChildAt(i);
				if(v instanceof WebView) {
					((WebView) v).destroy();
				}
			}
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate, so the layout's progress view can be found.
		indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
		if(indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		addTopBarView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause hides the bar unconditionally, so visibility is rebuilt from the counter here.
		if(progressBarCount > 0){
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if(adlayout != null){
			adlayout.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
		if(adlayout != null){
			adlayout.onPause();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids passed to showDialog(int), such as the modal id 1, are built by DialogHelper.
		return DialogHelper.onCreateDialog(this, id);
	}

	public void showDialog(AppError error) {
		DialogHelper.showDialog(this, error);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key returns doSearchMethod's result; other keys go to ListActivity.
		return keyCode == KeyEvent.KEYCODE_SEARCH ? doSearchMethod() : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This method can be overridden to handle custom search processing operations.
	 * @return
	 * the value returned from onKeyDown for the search key
	 */
	public boolean doSearchMethod(){
		return true;
	}
	
	/**
	 * Subclasses can use this method to add the top header to the screen.
	 */
	protected void addTopBarView() {
		ViewGroup formerParent;
		ViewGroup sbar_layout =  (ViewGroup) findViewById(R.id.topbar_layout);
		View sbar_view = findViewById(R.id.topbar_view);
		if(sbar_layout != null && sbar_view != null) {
			formerParent =  (ViewGroup) sbar_view.getParent();
			formerParent.removeView(sbar_view);
			sbar_layout.addView(sbar_view);
			sbar_view.setVisibility(View.VISIBLE);
		}
	}
	
	protected void addFooterWhirlAds() {
		if(ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = (ViewGroup)findViewById(R.id.adscontainer);

			// The inner VBAdMobLayout is kept for lifecycle calls and onDestroy, and this activity
			// receives its ad callbacks.
			if(adWhirlLayoutBottom != null) {
				// admob
				ViewGroup adslayout = (ViewGroup) getLayoutInflater().inflate(R.layout.admob_layout, null);
				adlayout = (VBAdMobLayout) adslayout.findViewById(R.id.admob_layout);
				adlayout.setVerticalScrollBarEnabled(false);
				adlayout.setHorizontalScrollBarEnabled(false);
				adlayout.setAdListener(this);
				adWhirlLayoutBottom.addView(adslayout);
			}
		}
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		Log.d(TAG, "failed to receive ad (" + error + ")");
	}

	public void onLeaveApplication(Ad arg0) {}
	public void onPresentScreen(Ad arg0) {}
	public void onDismissScreen(Ad arg0) {}
	public void onReceiveAd(Ad arg0) {}

	public boolean showMainMenu() {
		return true;
	}
	
	public Class<? extends Activity> getMenuEntryClass() {
		// in essence, just return the calling activity
		return getClass();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Returning false keeps the system options menu from showing; the custom dialog opens
		// instead when showMainMenu allows.
		if (showMainMenu()) {
			MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
		}
		
		return false;
	}


	public void showInderterminateProgressBar() {
		// Holding the activity's monitor makes the increment and the zero test one step; only the
		// 0 to 1 step shows the bar.
		synchronized (this) {
			if (progressBarCount++ == 0) {
				setIndeterminateProgressBarVisibility(View.VISIBLE);
			}
		}
	}

	public void hideInderterminateProgressBar() {
		synchronized (this) {
			// Only the step back to 0 hides the bar; an unmatched hide reaches -1 and logs a
			// warning.
			if (--progressBarCount == 0) {
				setIndeterminateProgressBarVisibility(View.INVISIBLE);			
			}

			if (progressBarCount < 0) {
				Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
			}
		}
	}
	
	protected void showModalProgressDialog() {
		// Only the first outstanding call opens dialog 1, and only the last matching hide
		// dismisses it.
		if (modalProgressDialogCount++ == 0) {
			// id of the progress dialog
			showDialog(1);
		}
	}
	
	protected void hideModalProgressDialog() {
		if (--modalProgressDialogCount == 0) {
			dismissDialog(1);
		}

		if (modalProgressDialogCount < 0) {
			Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
		}
	}
	
	private void setIndeterminateProgressBarVisibility(int view) {
		// Screens whose layout lacks the progress view are left alone.
		if(indeterminateProgressBar != null) {
			indeterminateProgressBar.setVisibility(view);
		}
	}
	
	protected void showToast(int message) {
		Toast toast =  Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(int message, Runnable runAfterToastShown) {
		showToast(message);
		// The task runs on the UI handler about 2500 ms after the toast is requested.
		handler.postAtTime(runAfterToastShown, SystemClock.uptimeMillis() +  2500L);
	}

	protected void showToast(String message) {
		Toast toast =  Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(String message, Runnable runAfterToastShown) {
		showToast(message);
		handler.postAtTime(runAfterToastShown, SystemClock.uptimeMillis() +  2500L);
	}
}
