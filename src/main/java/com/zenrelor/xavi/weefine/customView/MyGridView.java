package com.zenrelor.xavi.weefine.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 图库的 GridView. DialogPicGrid's key messages move the focus from cell to cell, so once there are
 * cells and none of them has the focus, the first one takes it.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getFocusedChild() == null && getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }
}
