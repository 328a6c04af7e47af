/*
 * Auto-complete field for several entries joined by a separator. Filtering looks only at the text
 * after the last separator. Choosing a suggestion replaces just that part and appends the
 * separator, ready for the next entry.
 */
package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MultipleWordAutoCompleteTextView extends AutoCompleteTextView {

    private static final String DEFAULT_SEPERATOR = "; ";
    private String seperator = DEFAULT_SEPERATOR;


    public MultipleWordAutoCompleteTextView(Context context) {
        super(context);
    }


    public MultipleWordAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MultipleWordAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public String getSeperator() {
        return seperator;
    }


    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }


    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();

        // if we have a seperator, only match last word
        int index = filterText.lastIndexOf(seperator);

        // With "foo; ba" the index is 3, and substring(4) trims to "ba", so suggestions match
        // "ba". If that last word is shorter than the threshold, the whole text is filtered
        // unchanged.
        if (index != -1 && index != filterText.length() - 1) {
            filterText = filterText.substring(index + 1).trim();

            if (filterText.length() >= getThreshold()) {
                text = filterText;
            }
        }
        super.performFiltering(text, keyCode);
    }


    @Override
    protected void replaceText(CharSequence text) {
        String filterText = getText().toString();

        // if we have a separator, replace only the last word
        int index = filterText.lastIndexOf(seperator);

        if (index != -1) {
            // The +2 offset keeps a two-character separator such as the default, so "foo; ba" plus
            // "bar" becomes "foo; bar; ". Without a separator, "ba" becomes "bar; ".
            filterText = filterText.substring(0, index + 2) + text.toString() + seperator;
        } else {
            filterText = text.toString() + seperator;
        }
        super.replaceText(filterText);
    }
}
