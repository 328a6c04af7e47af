package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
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
import android.widget.TabHost;
import android.widget.Toast;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity {
	private static final String TAG = BaseTabActivity.class.getSimpleName();
	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
	private View indeterminateProgressBar;
	private int progressBarCount = 0;
	private int modalProgressDialogCount = 0;
	private Handler handler;
	private VBAdMobLayout adlayout;

	protected void addFooterWhirlAds() {

		if (ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = (ViewGroup) findViewById(R.id.adscontainer);
			if (adWhirlLayoutBottom != null) {
				ViewGroup adslayout = (ViewGroup) getLayoutInflater().inflate(R.layout.admob_layout, null);
				adlayout = (VBAdMobLayout) adslayout.findViewById(R.id.admob_layout);
				adlayout.setVerticalScrollBarEnabled(false);
				adlayout.setHorizontalScrollBarEnabled(false);
				adWhirlLayoutBottom.addView(adslayout);
			}
		}
	}

	Map<String, View> top_buttons = new HashMap<String, View>();

	protected void addTopBarView() {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbar_view = findViewById(R.id.topbar_view);
		if (topbar_layout != null && topbar_view != null) {
			((ViewGroup) topbar_view.getParent()).removeView(topbar_view);
			topbar_layout.addView(topbar_view);
			topbar_view.setVisibility(View.VISIBLE);
		}
	}

	protected void addTopButtonFromTab(String tabkey) {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.title_bar);
		if (topbar_layout != null) {
			for (int i = 0; i < topbar_layout.getChildCount(); i++) {
				if (i != 0) {
					topbar_layout.getChildAt(i).setVisibility(View.GONE);
				}
			}
			View topbar_view = top_buttons.get(tabkey);
			if (topbar_view == null) {
				topbar_view = getTabHost().getCurrentView().findViewById(
						R.id.topbar_button);
				if (topbar_view != null
						&& topbar_view.getVisibility() == View.VISIBLE) {
					((ViewGroup) topbar_view.getParent())
							.removeView(topbar_view);
					topbar_layout.addView(topbar_view);
					top_buttons.put(tabkey, topbar_view);
				}
			} else {
				topbar_view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.handler = new Handler();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adlayout!=null) {
			for (int i=0;i<adlayout.getChildCount();i++) {
				View v = adlayout.getChildAt(i);
				if (v instanceof WebView) {
					((WebView)v).destroy();
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		addTopBarView();

		for (int i = 0; i < getTabWidget().getChildCount(); i++) {
			getTabWidget().getChildAt(i).getLayoutParams().height = getTabWidget().getChildAt(i).getLayoutParams().height - 7;
		}
		getTabWidget().setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}

					@Override
					public void onChildViewAdded(View parent, View child) {
						child.getLayoutParams().height = child.getLayoutParams().height - 7;
					}
				});
		this.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (getTabHost().getCurrentView() != null) {
					addTopButtonFromTab(tabId);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.progressBarCount > 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DialogHelper.onCreateDialog(this, id);
	}

	protected void showDialog(AppError error) {
		DialogHelper.showDialog(this, error);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return doSearchMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is the method that should be called when the search key has been
	 * pressed.
	 * 
	 * It shuold be overrided by all the activities that support search
	 */
	public boolean doSearchMethod() {
		return true;
	}

	/**
	 * When this method returns true, the main menu will be shown when the menu
	 * button is pressed. Override this function and return false to disallow
	 * showing the menu.
	 * 
	 * @return true if the menu is allowed, false otherwise.
	 */
	public boolean showMainMenu() {
		return true;
	}

	/**
	 * Called by onPrepareOptionsMenu to get the class id to build the main menu
	 * 
	 * The base class always return the current class.
	 */
	public Class<? extends Activity> getMenuEntryClass() {
		return getClass();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		if (showMainMenu()) {
			MainMenuBuilder.showMainMenuDialog(this,
					getString(R.string.app_name), getMenuEntryClass());
		}

		return false;
	}

	/**
	 * This is a counter of requests to show the indeterminate progresss bar. It
	 * should be called in pair with hideInderterminateProgressBar().
	 * <p>
	 * The true progress bar will only be shown when this function is called
	 * for the first time and it is hidden when
	 * hideInderterminateProgressBar() has been called a counter times.
	 */
	protected void showInderterminateProgressBar() {
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * This is a counter of requests to hide the indeterminate progress bar. If
	 * the progress bar count is zero, it will be hidden.
	 */
	protected void hideInderterminateProgressBar() {
		if (--progressBarCount == 0) {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if (progressBarCount < 0) {
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
		}
	}

	/**
	 * This is a counter of requests to show the modal progress dialog. It
	 * should be called in pair with hideModalProgressDialog().
	 * <p>
	 * The modal progress dialog will only be shown when this function is called
	 * for the first time and it will be dismissed when
	 * hideModalProgressDialog() has been called a counter times.
	 */
	protected void showModalProgressDialog() {
		if (this.modalProgressDialogCount++ == 0) {
			showDialog(1);
		}
	}

	/**
	 * This is a counter of requests to hide the modal progress dialog. If the
	 * modal progress dialog count is zero, it will be dismissed.
	 */
	protected void hideModalProgressDialog() {
		if (--this.modalProgressDialogCount == 0) {
			dismissDialog(1);
		}

		if (modalProgressDialogCount < 0) {
			Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
		}
	}

	/**
	 * This sets the visibility of the indeterminate progress bar.
	 * 
	 * @param visibility
	 */
	private void setIndeterminateProgressBarVisibility(int visibility) {
		if (this.indeterminateProgressBar != null) {
			this.indeterminateProgressBar.setVisibility(visibility);
		}
	}

	protected void showToast(int stringId) {
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showToast(int stringId, Runnable afterToast) {
		showToast(stringId);
		this.handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
	}

	protected void showToast(String stringId) {
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showToast(String stringId, Runnable afterToast) {
		showToast(stringId);
		this.handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
	}
}
