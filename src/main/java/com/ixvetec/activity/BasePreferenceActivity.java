package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

/**
 * Base class for the preference activities.
 *
 * It adds the menu capabilities when the menu button
 * is pressed. The menu heavily relies on the showMainMenu()
 * method. When it returns true, it opens the main menu dialog.
 * It also adds a customized indeterminate progress bar on
 * top of the content and a modal progress dialog.
 */
@SuppressWarnings("deprecation")
public abstract class BasePreferenceActivity extends PreferenceActivity {
    private static final String TAG = BasePreferenceActivity.class.getSimpleName();

    private View indeterminateProgressBar;
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;
    private Handler handler;
	private VBAdMobLayout adlayout;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        indeterminateProgressBar = getLayoutInflater()
                .inflate(R.layout.indeterminate_progress_bar, null);
        getWindow().addContentView(indeterminateProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

	/**
	 * Adds the ads layout to the ads container of the screen when ads are
	 * enabled.
	 */
	protected void addFooterWhirlAds() {
		if (ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = 
					(ViewGroup)findViewById(R.id.adscontainer);
			if (adWhirlLayoutBottom!=null) {
				ViewGroup adslayout = 
						(ViewGroup) getLayoutInflater().inflate(R.layout.admob_layout, null);
				adlayout = 
						(VBAdMobLayout) adslayout.findViewById(R.id.admob_layout);
				adlayout.setVerticalScrollBarEnabled(false);
				adlayout.setHorizontalScrollBarEnabled(false);
	            adWhirlLayoutBottom.addView(adslayout);
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (progressBarCount > 0) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return doSearchMethod();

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

    protected void showDialog(AppError error) {
        DialogHelper.showDialog(this, error);
    }


    /**
     * When this method returns true, the main menu will be shown when the
     * menu button is pressed. Override this function and return false to
     * disallow showing the menu.
     *
     * @return true if the menu is allowed, false otherwise.
     */
    public boolean showMainMenu() {
        return true;
    }


    /**
     * Called by onPrepareOptionsMenu to get the class id to build the main
     * menu.
     *
     * The base class always return the current class.
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return getClass();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (showMainMenu()) {
            MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name),
                    getMenuEntryClass());
        }

        return false;
    }


    /**
     * This is a counter of requests to show the indeterminate progresss bar.
     * It should be called in pair with hideInderterminateProgressBar().
     * <p>
     * The true progress bar will only be shown when this function is
     * called for the first time and it is hidden when
     * hideInderterminateProgressBar() has been called a counter times.
     */
    protected void showInderterminateProgressBar() {
        if (progressBarCount++ == 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        }
    }

    /**
     * This is a counter of requests to hide the indeterminate progress bar.
     * If the progress bar count is zero, it will be hidden.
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
     * This is a counter of requests to show the modal progress dialog.
     * It should be called in pair with hideModalProgressDialog().
     * <p>
     * The modal progress dialog will only be shown when this function is
     * called for the first time and it will be dismissed when
     * hideModalProgressDialog() has been called a counter times.
     */
    protected void showModalProgressDialog() {
        if (modalProgressDialogCount++ == 0) {
            showDialog(1);
        }
    }


    /**
     * This is a counter of requests to hide the modal progress dialog.
     * If the modal progress dialog count is zero, it will be dismissed.
     */
    protected void hideModalProgressDialog() {
        if (--modalProgressDialogCount == 0) {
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
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisibility(visibility);
        }
    }


    /**
     * Gets the handler.
     *
     * @return the handler
     */
    protected Handler getHandler() {
        return handler;
    }


    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }


    protected void showToast(String stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    protected void showToast(String stringId, Runnable afterToast) {
        showToast(stringId);
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }
}
