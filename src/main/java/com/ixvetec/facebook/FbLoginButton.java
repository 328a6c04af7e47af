/*
 * Drives a single button for both Facebook sign-in and sign-out. init stores the activity, request
 * code and permissions and must run before a tap, because onClick uses the Facebook object that
 * init sets through refresh. refresh sets both the image and the drawn word from whether the
 * session is valid. A tap either clears the session or opens the authorize dialog, and the
 * dialog's outcome is saved and passed on through SessionEvents.
 */
package com.ixvetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixvetec.build_506.R;

import java.io.IOException;

/**
 * Facebook connect button: signs in to Facebook when there is no session and signs out when there
 * is one, keeps the session in {@link SessionStore} and tells {@link SessionEvents} listeners of
 * the outcome. Its image, and the word drawn on it, show which of the two a tap does.
 */
public class FbLoginButton extends ImageButton implements View.OnClickListener {

    private Activity activity;
    private int requestCode;
    private Facebook facebook;
    private String[] permissions;
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String word = "";

    public FbLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // The word's size is given in scaled pixels. With a scaledDensity of 1.5, the text is 21
        // pixels tall.
        wordPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param requestCode the code the activity forwards, with its result, to
     *            {@link Facebook#authorizeCallback(int, int, android.content.Intent)}
     */
    public void init(Activity activity, int requestCode, Facebook facebook, String[] permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        // The button listens to itself, so a tap goes to onClick here and not to any listener the
        // layout set.
        setOnClickListener(this);
        refresh(facebook);
    }

    public void refresh(Facebook facebook) {
        this.facebook = facebook;
        // The image and the word both come from the same isSessionValid check, so a tap does what
        // the button shows: sign out with a session, sign in without one.
        setImageResource(facebook.isSessionValid() ? R.drawable.button_fblogout : R.drawable.button_fbconnect);
        word = getContext().getString(facebook.isSessionValid() ? R.string.com_facebook_loginview_log_out_button
                : R.string.com_facebook_loginview_log_in_button);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this baseline centers the glyphs vertically. With a height of 48,
        // ascent −16 and descent 4, the baseline is (48+16−4)/2 = 30.
        canvas.drawText(word, getWidth() / 2f, (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
    }

    @Override
    public void onClick(View v) {
        if (facebook.isSessionValid()) {
            SessionEvents.onLogoutBegin();
            try {
                // An IOException from logout is only printed, and sign-out goes on, so the stored
                // session is cleared even when the call fails.
                facebook.logout(getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The store is cleared and the button refreshed before onLogoutFinish, so listeners
            // see the signed-out state.
            SessionStore.clear(getContext());
            refresh(facebook);
            SessionEvents.onLogoutFinish();
        } else {
            // The result comes back only if the activity forwards this requestCode, with its
            // result, to authorizeCallback, as the init comment says.
            facebook.authorize(activity, permissions, requestCode, new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    SessionStore.save(facebook, getContext());
                    refresh(facebook);
                    SessionEvents.onLoginSuccess(values);
                }

                @Override
                public void onFacebookError(FacebookError e) {
                    SessionEvents.onLoginError(e.getMessage());
                }

                @Override
                public void onError(DialogError e) {
                    SessionEvents.onLoginError(e.getMessage());
                }

                @Override
                public void onCancel() {
                    // Canceling is reported as a login error with the message "canceled", so
                    // listeners cannot tell it from a failure except by that text.
                    SessionEvents.onLoginError("canceled");
                }
            });
        }
    }
}
