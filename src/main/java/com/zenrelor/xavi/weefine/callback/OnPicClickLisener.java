/*
 * Reports a picture tap with the full path list and the tapped index.
 */
package com.zenrelor.xavi.weefine.callback;

import java.util.List;

public interface OnPicClickLisener {
    void onPicClickLisener(List<String> list_pic, int position);
}
