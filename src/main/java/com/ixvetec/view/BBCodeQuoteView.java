/*
 * Vertical container styled as a quoted block: it uses the quote background drawable, pixel
 * padding, 6 px top and bottom margins, full parent width, and a height that wraps its content.
 */
package com.ixvetec.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixvetec.build_506.R;

public class BBCodeQuoteView  extends LinearLayout{
   
    public BBCodeQuoteView(Context context) {
        super(context);
        initBBCodeQuoteView();
    }

    private void initBBCodeQuoteView() {
        setOrientation(VERTICAL);
        setPadding(15, 5, 0, 5);
        setBackgroundResource(R.drawable.bbcode_quote_bg);
        LayoutParams params = generateDefaultLayoutParams();
        params.topMargin = 6;
        params.bottomMargin = 6;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }
}
