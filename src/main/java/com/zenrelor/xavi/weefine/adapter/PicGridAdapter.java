/*
 * Builds the gallery cells for a grid of picture paths. Each cell loads its picture with Glide and
 * sends taps to the listener with the whole list and the position. The ids and focus links let key
 * navigation walk the cells in list order.
 */
package com.zenrelor.xavi.weefine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenrelor.xavi.weefine.callback.OnPicClickLisener;

import java.util.List;

/**
 * 图库格子: 每格一个可获得焦点的 RelativeLayout, 第一个子 view 是图片. Cell ids are position + 1,
 * and each cell's next-focus down/up ids name the next and the previous cell, which
 * DialogPicGrid's key messages follow.
 */
public class PicGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private OnPicClickLisener onPicClickLisener;

    public PicGridAdapter(Context context, List<String> list, OnPicClickLisener onPicClickLisener) {
        this.context = context;
        this.list = list;
        this.onPicClickLisener = onPicClickLisener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its image view as child 0; only a new cell creates one, a
        // third of the screen width tall.
        RelativeLayout cell = (RelativeLayout) convertView;
        if (cell == null) {
            cell = new RelativeLayout(context);
            cell.setFocusableInTouchMode(true);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        // For 3 pictures the ids are 1, 2 and 3. Cell 1 links up to itself and down to 2, and cell
        // 3 links down to itself, so focus stops at both ends.
        int id = position + 1;
        cell.setId(id);
        cell.setNextFocusDownId(position + 1 < list.size() ? id + 1 : id);
        cell.setNextFocusUpId(position > 0 ? id - 1 : id);
        ImageView image = (ImageView) cell.getChildAt(0);
        // The listener is set on every bind; otherwise a recycled cell would report the position
        // it showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicClickLisener.onPicClickLisener(list, position);
            }
        });
        Glide.with(context).load(list.get(position)).into(image);
        return cell;
    }
}
