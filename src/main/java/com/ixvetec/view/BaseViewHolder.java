/*
 * Per-row holder base that remembers which item a row view currently shows and which layout
 * resource it was built from; subclasses add their cached child views.
 */
package com.ixvetec.view;

public class BaseViewHolder<T> {
    private T data;
    private int layoutResourceId;
    
    public void setLayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }
    
    public void setData(T data) {
        this.data = data;
    }
    
    public T getData() {
        return data;
    }
}
