/*
 * Full-screen dialog showing a grid of local images whose paths contain IMG_NAME_PREFIX.
 * showDialog inflates the layout and calls initView, which queries MediaStore through
 * getGalleryPhotos, toggles the empty-state views and builds a PicGridAdapter with the click
 * listener. The owner is then notified and the dialog is shown. myHandler lets the owner move
 * focus up or down, or click the focused cell, by message code, and it finds the focused view
 * through the window's decor view. dismiss, also reached from the back button, notifies the owner
 * before closing.
 */
package com.zenrelor.xavi.weefine.customView;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.adapter.PicGridAdapter;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;
import com.zenrelor.xavi.weefine.callback.OnPicClickLisener;
import com.zenrelor.xavi.weefine.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    显示本地相册  的 dialog
*/
public class DialogPicGrid extends Dialog {

    private OnDialogStateChangeLinsener onDialogDismiss;
    private Context context;
    private MyGridView gv_pic;
    private List<String> list_pic;
    private PicGridAdapter adapter;
    private OnPicClickLisener onPicClickLisener;
    private TextView tv_nothing_tips;
    private ProgressBar myProgressBar;
    private View rootview;


    /**
     * Must be called before showDialog, because initView passes this listener into the adapter
     * when the adapter is built.
     */
    public void setOnPicClickLisener(OnPicClickLisener onPicClickLisener) {
        this.onPicClickLisener = onPicClickLisener;
    }

    public DialogPicGrid(Context context, int theme, OnDialogStateChangeLinsener onDialogDismiss) {
        super(context, theme);
        this.context = context;
        this.onDialogDismiss = onDialogDismiss;

        // The decor view is the window root; myHandler searches it for the focused view.
        rootview = getWindow().getDecorView();
    }

    /**
     * 显示图库弹窗
     */
    public void showDialog() {
        setContentView(R.layout.dialog_picgrid_layout);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        onDialogDismiss.onDialogShow();
        show();

    }

    private void initView() {
        myProgressBar = findViewById(R.id.myProgressBar);
        tv_nothing_tips = findViewById(R.id.tv_nothing_tips);
        // A new list is built on every showDialog, so the gallery query runs again each time the
        // dialog opens.
        list_pic = new ArrayList<>();
        list_pic.addAll(getGalleryPhotos(context.getContentResolver()));

        // The progress bar is hidden only when images were found; with none, it keeps its layout
        // visibility and the empty-state text is shown.
        if (list_pic.size() > 0) {
            myProgressBar.setVisibility(View.GONE);
            tv_nothing_tips.setVisibility(View.GONE);
        } else {
            tv_nothing_tips.setVisibility(View.VISIBLE);
        }

        gv_pic = findViewById(R.id.gv_pic);
        adapter = new PicGridAdapter(context, list_pic, onPicClickLisener);
        gv_pic.setAdapter(adapter);

        findViewById(R.id.btn_back_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss, so the owner is notified.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs for every way of closing, so the owner always hears of it before the window goes
        // away.
        onDialogDismiss.onDialogDismiss();
        super.dismiss();
    }


    private static final String IMG_NAME_PREFIX = "Weefine-";

    /**
     * Scans images by ascending _ID, keeps only paths containing IMG_NAME_PREFIX, stops after 50
     * matches, then reverses the list. For example, with 80 matching images it keeps the 50 lowest
     * IDs, listed highest first. A query error returns whatever was collected so far, possibly an
     * empty list.
     */
    public static ArrayList<String> getGalleryPhotos(ContentResolver contentResolver) {
        ArrayList<String> galleryList = new ArrayList<String>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;
            Cursor imagecursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, orderBy);
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext() && galleryList.size() < 50) {
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Each entry is a file URI string, and the prefix check below runs on that
                    // whole string, folder names included.
                    String path = "file://" + imagecursor.getString(dataColumnIndex);

                    if (path.indexOf(IMG_NAME_PREFIX) == -1) {
                        continue;
                    }
                    LogUtil.e("TAG", "getGalleryPhotos: " + path);
                    galleryList.add(path);
                }
            }
            if (imagecursor != null)
                imagecursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(galleryList);

        return galleryList;

    }


    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Moves focus to the view named by the focused view's next-focus-down id; nothing
                // happens when no view has focus.
                case 50:
                    View view = rootview.findFocus();
                    if (view != null) {
                        int nextFocusId = view.getNextFocusDownId();
                        View nextView = findViewById(nextFocusId);
                        nextView.requestFocus();
                    }
                    break;
                // Same as the case above, using the next-focus-up id instead.
                case 40:
                    View view2 = rootview.findFocus();

                    if (view2 != null) {
                        int nextFocusId = view2.getNextFocusUpId();

                        View nextView = findViewById(nextFocusId);
                        nextView.requestFocus();
                    }
                    break;
                // The focused view must be a RelativeLayout; its first child is clicked, which
                // runs that child's click listener.
                case 30:
                    RelativeLayout currentView = (RelativeLayout) rootview.findFocus();
                    if (currentView != null) {
                        final View imageView = currentView.getChildAt(0);
                        imageView.callOnClick();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


}
