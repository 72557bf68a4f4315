/*
 * Shows the picked comment images in a grid followed by one trailing "add" cell, which is why
 * getCount reports the list size plus one. With isshowdelete set, each image cell shows a delete
 * icon whose tag holds the cell's position. A shared listener removes that entry from the list and
 * redraws. getItem and getItemId return fixed values and are not used for lookup.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.CommentImage;

import java.util.List;

/**
 * @Description:选择图片
 * 
 */
public class ImageSelectAdapter extends BaseAdapter {
    // 上下文
    private Activity             mActivity;
    // 图片地址
    private List<CommentImage>   mylist;
    private DisplayImageOptions  option;
    private LayoutInflater       inflater;
    /**
     * False unless the three-argument constructor is used, so the two-argument constructor shows
     * no delete icons.
     */
    private boolean              isshowdelete = false;

    public ImageSelectAdapter(Activity a, List<CommentImage> list) {
        this.mylist = list;
        inflater = LayoutInflater.from(a);
        mActivity = a;
        // Images are cached in memory and on disk.
        option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    }

    public ImageSelectAdapter(Activity a, List<CommentImage> list, boolean isshowdelete) {
        this.isshowdelete = isshowdelete;
        this.mylist = list;
        inflater = LayoutInflater.from(a);
        mActivity = a;
        option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return mylist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so convertView is never reused and no earlier
        // delete icon or listener carries over.
        View view = inflater.inflate(R.layout.image_adapter, null);
        // The cell height is the display width divided by 4.5, truncated by the cast; a 1080 px
        // wide display gives 240 px.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                                                          (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() / 4.5)));
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        // The tag is set on every cell, including the add cell, but only image cells get the click
        // listener.
        delete.setTag(position);
        // With three images, positions 0 to 2 show them and position 3 is the add cell.
        if (position == mylist.size()) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bg_add_img));
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mylist.get(position).getImgPath(), image, option);
            if (isshowdelete) {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(deleteListener);
            }
        }
        return view;
    }

    View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // parseInt yields an int, so List.remove(int) removes by index rather than by object.
            // notifyDataSetChanged then rebuilds the cells and re-tags the shifted positions.
            mylist.remove(Integer.parseInt(v.getTag().toString()));
            notifyDataSetChanged();
        }
    };

}
