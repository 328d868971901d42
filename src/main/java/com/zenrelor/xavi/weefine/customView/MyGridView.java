package com.zenrelor.xavi.weefine.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 图库的 GridView */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
