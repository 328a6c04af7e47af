package com.ixvetec.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvetec.build_506.R;

/**
 * Popup balloon that drops down from the view it belongs to. Subclasses set its content with
 * {@link #setContentView(View)}; a tap outside the balloon closes it.
 */
public class BalloonPopupWindow extends PopupWindow {

    protected View anchor;

    public BalloonPopupWindow(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content draws the balloon; a background is still needed for outside taps to dismiss.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Animations_PopDownMenu);
    }

    public void showLikeQuickAction() {
        showAsDropDown(anchor);
    }
}
