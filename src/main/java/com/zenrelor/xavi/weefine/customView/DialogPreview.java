/*
 * Full-screen dialog that previews a caller-supplied bitmap in a PhotoView, and setBitmap must be
 * called before showDialog. showDialog compresses the bitmap to JPEG bytes, loads them with Glide
 * and closes on a tap. dismiss notifies the owner and recycles the bitmap, so a new one must be
 * set before the dialog is shown again.
 */
package com.zenrelor.xavi.weefine.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;

import java.io.ByteArrayOutputStream;

import uk.co.senab.photoview.PhotoView;

/*
    显示preview 的 dialog*/

public class DialogPreview extends Dialog {
    private OnDialogStateChangeLinsener onDialogDismiss;
    private Context context;
    private Bitmap bitmap;
    private PhotoView img_preview;

    public DialogPreview(Context context, int theme, OnDialogStateChangeLinsener onDialogDismiss) {
        super(context, theme);
        this.context = context;
        this.onDialogDismiss = onDialogDismiss;
    }

    public void showDialog() {
        setContentView(R.layout.dialog_preview_layout);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        img_preview = findViewById(R.id.img_preview);
        onDialogDismiss.onDialogShow();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 85 JPEG gives Glide a byte array to decode, so the displayed image is a lossy
        // copy of the bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        byte[] data = baos.toByteArray();

        Glide.with(context)
                .load(data)
                .into(img_preview);
        img_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        show();
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void dismiss() {
        onDialogDismiss.onDialogDismiss();
        // Also frees the caller's bitmap, since it is the same object, so that bitmap must not be
        // drawn after this.
        bitmap.recycle();
        System.gc();
        super.dismiss();
    }

}
