/*
 * Backs the image viewer pager: each path in the list becomes one page, built when the pager asks
 * for it and removed when it is dropped.
 */
package com.zenrelor.xavi.weefine.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import uk.co.senab.photoview.PhotoView;

/**
 * 一页一个路径: .mp4 是视频播放器, 其它是可缩放的图片. Each page is tagged with its position as
 * an Integer, which DialogShowImages looks up.
 */
public class AdapterShowImages extends PagerAdapter {

    private Context context;
    private List<String> list;

    public AdapterShowImages(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so the view added in instantiateItem must be the
        // object it returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = list.get(position);
        View view;
        // Only a lowercase .mp4 ending selects the video player; any other path is loaded by Glide
        // into a zoomable image.
        if (path.endsWith(".mp4")) {
            JZVideoPlayerStandard player = new JZVideoPlayerStandard(context);
            player.setUp(path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
            view = player;
        } else {
            PhotoView photoView = new PhotoView(context);
            Glide.with(context).load(path).into(photoView);
            view = photoView;
        }
        view.setTag(position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
