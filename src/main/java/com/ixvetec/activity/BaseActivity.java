/*
 * Common base for the app's screens. It removes the window title and hides the soft keyboard,
 * then, after the subclass has set its layout, moves the top bar into place and attaches a banner
 * ad when ads are enabled. Two counters make nested show and hide calls balance: one for the
 * indeterminate progress view found by id, one for the modal dialog with id 1. Lifecycle methods
 * pass pause and resume to the ad layout, rebuild the progress view from its counter and destroy
 * the ad's WebViews. The options menu is replaced by the MainMenuBuilder dialog, and the toast
 * helpers can run a task after a fixed delay.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
 * This is the Base activity for all other activities. This class handles main
 * menu operations, progress indicators, ads and toasts.
 */
public abstract class BaseActivity extends Activity implements AdListener {

	private static final String	TAG	= BaseActivity.class.getSimpleName();

	private static final int 	INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
	/**
	 * Number of outstanding show calls; while resumed, the view is visible exactly when this is
	 * above zero.
	 */
	private int progressBarCount = 0;
	private View indeterminateProgressBar;
	/**
	 * Set only by addFooterWhirlAds, so it stays null when ads are disabled or the layout has no
	 * ad container.
	 */
	private VBAdMobLayout adlayout;
	private Handler handler;
	/**
	 * Outstanding showModalProgressDialog calls, counted the same way as progressBarCount.
	 */
	private int modalProgressDialogCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the subclass's setContentView, which holds as long as subclasses call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created on the thread running onCreate, the UI thread, so posted tasks run there.
		handler = new Handler();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
		// Runs after the subclass's onCreate, so views from its layout can be found; bringToFront
		// draws the bar above its siblings.
		indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
		if(indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		addTopBarView();
		addFooterWhirlAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onPause hides the bar unconditionally, so visibility is rebuilt here; for example, a
		// count of 1 left by a pending upload shows it again.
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
		// Every id passed to showDialog(int) is built by DialogHelper, including the modal id 1
		// and string resource ids used by subclasses.
		return DialogHelper.onCreateDialog(this, id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key returns doSearchMethod's result instead of the default handling; other
		// keys go to Activity.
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

	protected void showDialog(String error) {
		DialogHelper.showDialog(this, error);
	}

	protected void showDialog(AppError error) {
		DialogHelper.showDialog(this, error);
	}
	
	/**
	 * Subclasses return false to stop onPrepareOptionsMenu from opening the menu dialog.
	 */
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
		// instead when allowed.
		if (showMainMenu()) {
			MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
		}
		
		return false;
	}


	protected void showInderterminateProgressBar() {
		// With the post-increment, only the 0 to 1 step shows the bar: two shows reach 2, the
		// first hide leaves 1 and the bar visible, and the second reaches 0 and hides it.
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
		
	}

	protected void hideInderterminateProgressBar() {
		// A hide without a matching show drives the count to -1 and logs a warning; the next show
		// then only returns it to 0 and does not show the bar.
		if (--progressBarCount == 0) {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if (progressBarCount < 0) {
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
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
	
	/**
	 * Subclasses can use this method to add the top header to the screen.
	 */
	protected void addTopBarView() {
		ViewGroup formerParent;
		ViewGroup sbar_layout =  (ViewGroup) findViewById(R.id.topbar_layout);
		View sbar_view = findViewById(R.id.topbar_view);
		if(sbar_layout != null && sbar_view != null) {
			// The view must leave its current parent first, because addView rejects a view that
			// already has one.
			formerParent =  (ViewGroup) sbar_view.getParent();
			formerParent.removeView(sbar_view);
			sbar_layout.addView(sbar_view);
			sbar_view.setVisibility(View.VISIBLE);
		}
	}
	
	protected void addFooterWhirlAds() {
		if(ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = (ViewGroup)findViewById(R.id.adscontainer);

			// The ad layout is inflated without a parent and then added whole to the container;
			// the inner VBAdMobLayout is kept for lifecycle calls and onDestroy, and this activity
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

	protected void showVBBranding() {
		final View splash = getLayoutInflater().inflate(R.layout.banner_splash, null);
		// The splash is layered over the current content rather than replacing it.
		getWindow().addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
		// fade in, then fade out again after a short delay
		Animation anim = new AlphaAnimation(0, 1);
		// Timeline: a 600 ms fade-in, then a fade-out that waits 800 ms and runs 600 ms, about 2
		// seconds before the splash is set GONE.
		anim.setDuration(600);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				splash.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation anim = new AlphaAnimation(1, 0);
				anim.setStartOffset(800);
				anim.setDuration(600);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
						splash.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
					
				});
				splash.setAnimation(anim);
			}
			
		});
		splash.startAnimation(anim);
	}

	protected Handler getHandler() {
		return handler;
	}

	protected void showToast(int message) {
		Toast toast =  Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(int message, Runnable runAfterToastShown) {
		showToast(message);
		// postAtTime uses the uptimeMillis clock, so the task runs on the UI handler about 2500 ms
		// after the toast is requested.
		getHandler().postAtTime(runAfterToastShown, SystemClock.uptimeMillis() +  2500L);
	}

	protected void showToast(String message) {
		Toast toast =  Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(String message, Runnable runAfterToastShown) {
		showToast(message);
		// Same 2500 ms delay as the resource-id version.
		getHandler().postAtTime(runAfterToastShown, SystemClock.uptimeMillis() +  2500L);
	}
}
