/*
 * Lets dialogs tell their owner when they are shown and dismissed.
 */
package com.zenrelor.xavi.weefine.callback;

public interface OnDialogStateChangeLinsener {
    void onDialogDismiss();

    void onDialogShow();
}
