/*
 * Callbacks from the device list dialog for back key presses and selected list positions.
 */
package com.zenrelor.xavi.weefine.callback;

public interface OnDeviceDialogShowLinsener {
    void onKeyDownFromDialog();

    void onListViewItemSelector(int position);

}
