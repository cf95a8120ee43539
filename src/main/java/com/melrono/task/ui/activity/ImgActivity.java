/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through the launching Intent,
 * with a position counter above it. onCreate runs in a fixed order: initView finds the views,
 * initData reads the extras and works out the start index, and initViewPager builds the adapter
 * and the counter. Each page loads its URL with Fresco into a zoomable PhotoDraweeView, which is
 * then sized to the loaded image.
 */
package com.melrono.task.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.melrono.task.R;
import com.evrirex.ui_mvplibrary.ui.activity.BaseMvpActivity;
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter;
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImgActivity extends BaseMvpActivity {

    /**
     * Opens the viewer on url within the list urls. A null context does nothing. The extra keys
     * must match the ones read in initData.
     */
    public static void startActivity(Context context, String url, ArrayList<String> urls) {
        if (context == null) {
            return;
        }
        Intent mIntent = new Intent(context, ImgActivity.class);
        mIntent.putExtra("data1", url);
        // The list goes in as a Serializable extra, and initData reads it back with
        // getSerializableExtra as an ArrayList.
        mIntent.putExtra("data2", urls);
        context.startActivity(mIntent);
    }

    /**
     * Builds a new ArrayList holding each element of beans in the same order, which matches the
     * urls parameter type of startActivity; a null beans throws NullPointerException at the loop.
     */
    private static ArrayList<String> changeBean(List<String> beans) {
        ArrayList<String> maps = new ArrayList<String>();

        for (String _str : beans) {
            maps.add(_str);
        }

        return maps;
    }

    TextView countTV;
    ViewPager2 mViewPager;
    BaseCompleteRecyclerAdapter<String> mAdapter;
    /**
     * Index of the page shown first; it stays 0 when the list is null or the URL is not in it.
     */
    int defPos;
    String imgBean;
    ArrayList<String> mImgBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTransparent();
        // initView must run before initViewPager, which uses mViewPager and countTV. initData must
        // fill mImgBeans and defPos before the adapter and counter read them.
        initView();
        initData();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setAdapter(mAdapter = new BaseCompleteRecyclerAdapter<String>(getContext()) {
            @Override
            protected void setItemLayout() {
                super.setItemLayout();
                addItemLayout(0, R.layout.item_img_content1);
            }

            @Override
            protected void onBindBaseViewHoder(BaseViewHoder hoder, int position, String url) {
                PhotoDraweeView mPhotoDraweeView = hoder.getViewById(R.id.PhotoDraweeView);

                mPhotoDraweeView.setAdjustViewBounds(true);
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                controller.setUri(url);

                controller.setAutoPlayAnimations(true);

                // Passing the previous controller lets Fresco reuse it when this holder is rebound
                // for another page.
                controller.setOldController(mPhotoDraweeView.getController());

                // Resize the zoomable view to the loaded image's dimensions
                controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // When Fresco reports no image info, update is skipped and the view keeps
                        // its earlier size.
                        if (imageInfo == null || mPhotoDraweeView == null) {

                            return;
                        }

                        mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                });
                mPhotoDraweeView.setController(controller.build());
            }
        });
        mAdapter.setDatas(mImgBeans);
        mAdapter.notifyDataSetChanged();

        // Passing false jumps straight to the start page with no scroll animation; for example,
        // defPos 3 opens the fourth image directly.
        mViewPager.setCurrentItem(defPos, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Positions are zero-based, so the first of five images reads 1/5.
                countTV.setText(String.format("%s/%s", position + 1, mImgBeans.size()));
            }
        });

        // The callback is registered after setCurrentItem, so it never sees that first jump, and
        // the counter is set by hand here; for example, defPos 2 of 6 shows 3/6.
        countTV.setText(String.format("%s/%s", defPos + 1, mImgBeans.size()));
    }

    private void initView() {
        countTV = findViewById(R.id.countTV);
        mViewPager = findViewById(R.id.ViewPager2);
        // The back button id comes from the citypicker library's resources, so activity_img must
        // use that id for its back view.
        findViewById(com.zaaach.citypicker.R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        imgBean = getIntent().getStringExtra("data1");
        // The cast is unchecked. A missing extra leaves mImgBeans null, and the method returns
        // with defPos still 0.
        mImgBeans = (ArrayList<String>) getIntent().getSerializableExtra("data2");

        if (mImgBeans == null) {
            return;
        }

        // The loop never breaks, so the last match wins; for the list [a, b, a] and URL a, defPos
        // ends at 2. A null element makes equals throw.
        for (int i = 0; i < mImgBeans.size(); ++i) {
            if (mImgBeans.get(i).equals(imgBean)) {
                defPos = i;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_img;
    }
}
