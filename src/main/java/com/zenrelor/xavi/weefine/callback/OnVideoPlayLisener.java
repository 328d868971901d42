/*
 * Single-method callback that passes a View to its implementer.
 */
package com.zenrelor.xavi.weefine.callback;

import android.view.View;

public interface OnVideoPlayLisener {
    void onVideoPlayLisener(View v);
}
