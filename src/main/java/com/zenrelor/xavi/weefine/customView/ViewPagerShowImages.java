/*
 * A plain ViewPager for the image viewer, inflated from layout XML through the attribute
 * constructor.
 */
package com.zenrelor.xavi.weefine.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 图片浏览的 ViewPager */
public class ViewPagerShowImages extends ViewPager {

    public ViewPagerShowImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
