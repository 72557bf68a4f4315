/*
 * Pages through an array of image URLs full screen, one black zoomable image per page with a
 * centred "n/total" counter near the bottom. instantiateItem builds each page, adds it to the
 * ViewPager and returns the RelativeLayout itself as the page key. That is why isViewFromObject
 * compares by identity and destroyItem removes that same object. Touching any image finishes the
 * hosting activity.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.view.ZoomableImageView;

/**
 * @Description: 查看大图
 * 
 */
public class ImageBrowseAdapter extends PagerAdapter implements ZoomableImageView.CommonImageTouchedListener {

    // 上下文
    private Activity mActivity;
    // 图片地址
    private String[] mylist;

    public ImageBrowseAdapter(Activity c, String[] images) {
        this.mActivity = c;
        this.mylist = images;
    }

    @Override
    public int getCount() {
        return mylist.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid only because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // A fresh page is built on each call; pages are not reused.
        ZoomableImageView img = new ZoomableImageView(mActivity);
        img.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                          LinearLayout.LayoutParams.FILL_PARENT));
        ImageLoader.getInstance().displayImage(mylist[position], img);
        // The adapter itself is the listener, so a touch on any page runs onImageTouched.
        img.setOnImageTouchedListener(this);
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setTextColor(Color.WHITE);
        // Positions are zero-based, so page 0 of five images reads "1/5".
        textView.setText((1 + position) + "/" + mylist.length);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the counter to the bottom centre, 16dp above the edge.
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, ScreenUtil.dip2px(mActivity, 16));
        textView.setLayoutParams(params);

        // The image is added first so the counter is drawn over it.
        relativeLayout.addView(img);
        relativeLayout.addView(textView);
        ((ViewPager) container).addView(relativeLayout);
        return relativeLayout;
    }

    @Override
    public void onImageTouched() {
        mActivity.finish();
    }
}
