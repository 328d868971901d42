/*
 * Shows a full-screen dialog that pages through a list of image URLs, some of whose pages may be
 * video players. Messages sent to its handler move between pages or toggle the current video.
 * showDialog stores the list and start position, then builds the view, attaches the adapter and
 * shows the dialog, in that order. The field index is the dialog's own record of the current page:
 * it changes only through showDialog and the paging messages, and case 30 uses it to find the page
 * view. Videos are released whenever the pager scrolls and when the dialog closes.
 */
package com.zenrelor.xavi.weefine.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.adapter.AdapterShowImages;

import java.util.ArrayList;
import java.util.List;

public class DialogShowImages extends Dialog {
    private View mView_main;
    private ViewPagerShowImages mViewPager;
    private List<View> mViews;   //总list
    private AdapterShowImages mAdapter;
    private List<String> mImgUrls;

    private Context context;
    private int index;

    private JZVideoPlayerStandard currJZPlayer;
    /**
     * Bound to the Looper of the thread that constructs the dialog, so messages posted from
     * elsewhere still touch the pager on that thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // previous page
                case 40:
                    if (index != 0) {
                        index--;
                        mViewPager.setCurrentItem(index);
                    }
                    break;
                // next page
                case 50:
                    // With three URLs, index 2 is the last page, so a next-page message there does
                    // nothing.
                    if (index != mImgUrls.size() - 1) {
                        index++;
                        mViewPager.setCurrentItem(index);
                    }
                    break;
                // start/pause the video on the current page
                case 30:
                    // Finds a page only if the adapter tagged it with the boxed position equal to
                    // index.
                    View videoView = mViewPager.findViewWithTag(index);
                    if (videoView != null && videoView instanceof JZVideoPlayerStandard) {
                        ((JZVideoPlayerStandard)videoView).startButton.callOnClick();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public DialogShowImages(Context context) {
        super(context, R.style.ActionDialogStyle);
        this.context = context;
    }

    public void showDialog(List<String> imgUrls,int index) {
        mImgUrls = imgUrls;
        this.index = index;
        initView();
        initData();
        show();
    }

    @Override
    public void dismiss() {
        JZVideoPlayer.releaseAllVideos();
        super.dismiss();
    }

    private void initView() {
        mView_main = View.inflate(context, R.layout.dialog_images_brower, null);
        mViewPager = mView_main.findViewById(R.id.vp_images);
        mViews = new ArrayList<>();

        setContentView(mView_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        mAdapter = new AdapterShowImages(context,mImgUrls);
        mViewPager.setAdapter(mAdapter);
        MyOnPageChangeListener listener = new MyOnPageChangeListener();
        mViewPager.addOnPageChangeListener(listener);
        // setCurrentItem(0) on a fresh pager changes nothing and fires no selection callback, so
        // the listener is called directly instead.
        if (index == 0) {
            listener.onPageSelected(index);
        } else {
            mViewPager.setCurrentItem(index);
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs on every scroll frame, so any playing video stops as soon as paging starts.
            JZVideoPlayer.releaseAllVideos();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
