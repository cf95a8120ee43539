/*
 * Feeds a banner carousel where each BannerBean becomes one page. Each page is a SimpleDraweeView
 * inflated from item_banner_img, and its image URL is set on bind through ImageShowUtils. The
 * holder keeps a reference to the inflated view, so binding needs no view lookup.
 */
package com.melrono.task.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrono.task.R;
import com.melrono.task.bean.BannerBean;
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerBean, ImageAdapter.BannerViewHolder> {

    public ImageAdapter(List<BannerBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void setDatas(List<BannerBean> datas) {
        super.setDatas(datas);
        notifyDataSetChanged();
    }

    //创建ViewHolder，可以用viewType这个字段对不同的View进行分类，这里只有一个就不必了
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of item_banner_img to be a SimpleDraweeView; any other root
        // type throws ClassCastException here.
        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_img, parent, false);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        ImageShowUtils.setImgUrl(holder.imageView, data.getImage());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        public BannerViewHolder(SimpleDraweeView view) {
            super(view);
            this.imageView = view;
        }
    }
}
