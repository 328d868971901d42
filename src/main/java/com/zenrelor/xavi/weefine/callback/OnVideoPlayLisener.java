package com.zenrelor.xavi.weefine.callback;

import android.view.View;

/**
 * Called with a view as its only argument.
 */
public interface OnVideoPlayLisener {
    void onVideoPlayLisener(View v);
}
