/*
 * Shows picked images in a four-column grid, followed by one add cell while fewer than the maximum
 * are held; tapping the add cell reports onInteractionView(1, null) to the listener. Every change
 * to the list or to the maximum calls notifyDataSetChanged. That call discards all cells and
 * inflates them again from mImgBeans, so the views always follow that list in insertion order.
 */
package com.melrono.task.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.evrirex.ui_mvplibrary.interfaces.OnAppListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrono.task.R;
import com.melrono.task.bean.ImgBean;
import com.melrono.task.ui.activity.ImgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked images (path: local uri, src: uploaded URL) followed by an add cell, which
 * reports onInteractionView(1, null) and is hidden once the maximum count is reached.
 */
public class UpLoadImgView extends GridLayout {

    /**
     * Source for every rebuild and for getUrls; addImgItem is the only method that grows it, and
     * setItemType empties it.
     */
    private final List<ImgBean> mImgBeans = new ArrayList<>();
    private int mMaxConut = 9;
    private OnAppListener.OnViewListener mListener;

    public UpLoadImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        notifyDataSetChanged();
    }

    public void setMaxConut(int maxConut) {
        mMaxConut = maxConut;
        notifyDataSetChanged();
    }

    public void setOnViewChangeListener(OnAppListener.OnViewListener listener) {
        mListener = listener;
    }

    public void setItemType(int type) {
        mImgBeans.clear();
        notifyDataSetChanged();
    }

    public void addImgItem(ImgBean bean) {
        mImgBeans.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Collects the src of every bean in grid order, including beans whose src is still empty;
     * ImgActivity receives this list together with the tapped src.
     */
    public ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (ImgBean bean : mImgBeans) {
            urls.add(bean.getSrc());
        }
        return urls;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ImgBean bean : mImgBeans) {
            View item = inflater.inflate(R.layout.item_up_load_img, this, false);
            item.findViewById(R.id.tv_add).setVisibility(GONE);
            ((SimpleDraweeView) item.findViewById(R.id.img)).setImageURI(bean.getPath());
            // Only an image that has an uploaded src opens the viewer; a tap on an image with only
            // a local path does nothing.
            item.setOnClickListener(v -> {
                if (!bean.getSrc().isEmpty()) {
                    ImgActivity.startActivity(getContext(), bean.getSrc(), getUrls());
                }
            });
            addView(item);
        }
        // With the default maximum of 9, eight images leave the add cell as the ninth cell, and
        // nine images hide it; the add cell keeps tv_add visible and gets no image.
        if (mImgBeans.size() < mMaxConut) {
            View add = inflater.inflate(R.layout.item_up_load_img, this, false);
            add.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onInteractionView(1, null);
                }
            });
            addView(add);
        }
    }
}
