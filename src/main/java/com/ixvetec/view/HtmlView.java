/*
 * Holds text appearance settings (color, size, style, line limit, single-line flag and truncation
 * mode) on a vertical LinearLayout, taken either from XML attributes or from fixed defaults. The
 * setters only store values and nothing here redraws. A change therefore matters only to code that
 * reads the getters after it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvetec.build_506.R;

public class HtmlView extends LinearLayout {
    private int color;
    private float size;
    private int style;
    private int max_lines;
    private boolean single_line;
    private TextUtils.TruncateAt ellipsize;


    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within the HtmlView styleable: 0 size, 1 style, 2 color, 3
        // ellipsize, 4 max lines, 5 single line.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HtmlView);
        color = a.getColor(2, Color.BLACK);
        String size_str = a.getString(0);
        // The size string must end in a three-character unit suffix, which is cut off before
        // parsing, so "16dip" gives 16. A missing attribute yields 12, and a value shorter than
        // three characters makes substring throw.
        size = size_str == null ? 12 : Float.parseFloat(size_str.substring(0, size_str.length() - 3));
        style = a.getInt(1, 0);
        max_lines = a.getInt(4, 2000);
        single_line = a.getBoolean(5, false);
        // 0 means no truncation; values above 4 match no branch and leave the field at its default
        // null.
        int ell_int = a.getInt(3, 0);
        if (ell_int == 0) {
            ellipsize = null;
        } else if (ell_int == 1) {
            ellipsize = TextUtils.TruncateAt.START;
        } else if (ell_int == 2) {
            ellipsize = TextUtils.TruncateAt.MIDDLE;
        } else if (ell_int == 3) {
            ellipsize = TextUtils.TruncateAt.END;
        } else if (ell_int == 4) {
            ellipsize = TextUtils.TruncateAt.MARQUEE;
        }
        // Recycle only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        a.recycle();
        initHtmlView();
    }


    public HtmlView(Context context) {
        super(context);
        color = Color.BLACK;
        size = 12;
        // Typeface.NORMAL is 0, which matches the default style on the XML path.
        style = Typeface.NORMAL;
        single_line = false;
        ellipsize = null;
        max_lines = 2000;
        initHtmlView();
    }


    public void setColor(int color) {
        this.color = color;
    }


    public void setSize(float size) {
        this.size = size;
    }


    public void setStyle(int style) {
        this.style = style;
    }


    public void setSingle_line(boolean single_line) {
        this.single_line = single_line;
    }


    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
    }


    public void setMax_lines(int max_lines) {
        this.max_lines = max_lines;
    }


    private void initHtmlView() {
        setOrientation(LinearLayout.VERTICAL);
    }


    public float getSize() {
        return size;
    }


    public int getStyle() {
        return style;

    }


    public int getColor() {
        return color;
    }


    public boolean getSingleLine() {
        return single_line;
    }


    public TextUtils.TruncateAt getEllipsize() {
        return ellipsize;
    }


    public int getMaxLines() {
        return max_lines;
    }
}
