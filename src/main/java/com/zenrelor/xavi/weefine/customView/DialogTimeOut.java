/*
 * Shows a full-screen dialog with a fixed layout that closes on the first touch, reporting its
 * showing and closing to a callback given at construction.
 */
package com.zenrelor.xavi.weefine.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;

public class DialogTimeOut extends Dialog{
    private Context context;
    private OnDialogStateChangeLinsener onDialogDismiss;

    public DialogTimeOut(Context context, int themeResId, OnDialogStateChangeLinsener onDialogDismiss) {
        super(context, themeResId);
        this.context = context;
        this.onDialogDismiss = onDialogDismiss;
    }

    public void showDialog() {
        setContentView(R.layout.dialog_timeout_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The callback is told before show() is called.
        onDialogDismiss.onDialogShow();
        show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event of a gesture (down, move, up) reaches here; only the first, while the
        // dialog shows, dismisses it, so its callback runs once per touch.
        if (isShowing())
            dismiss();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dismiss() {
        // Runs for every dismiss call, even when the dialog is not showing, and before the window
        // closes; the callback must not be null.
        onDialogDismiss.onDialogDismiss();
        super.dismiss();
    }
}
