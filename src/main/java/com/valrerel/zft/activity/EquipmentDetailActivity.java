/*
 * Shows a detail page built only from intent extras: title, time, name, remark text and an image
 * carousel. When "pager_type" is 5 it takes an image list, and for role 1 it also shows a right
 * title action that forwards "id" and "orgid" to FabricPushActivity. Any other page type uses a
 * single "image" extra. Tapping a carousel page opens ImageBrowseActivity with every URL and the
 * tapped index.
 */
package com.valrerel.zft.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.FabricPushActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CarouselView;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class EquipmentDetailActivity extends BaseActivity {

    private TextView tv_con_1, tv_con_2, tv_con_3, tv_con_4, tv_con_5, tv_con_6;
    private TextView tv_tit_3, tv_tit_4, tv_tit_5;
    private LinearLayout ly_con_6;
    private TitleView titleView;
    private CarouselView papv;
    private String[] imgUrls;
    private int pagetype;

    private String Id = "";
    private String orgId = "";

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_equipment_detail);
        // Defaults to 0 when absent, and is read before init() because init branches on it.
        pagetype = getIntent().getIntExtra("pager_type", 0);
        init();
    }


    private void init() {

        tv_con_1 = (TextView) findViewById(R.id.tv_con_1);
        tv_con_2 = (TextView) findViewById(R.id.tv_con_2);
        tv_con_3 = (TextView) findViewById(R.id.tv_con_3);
        tv_con_4 = (TextView) findViewById(R.id.tv_con_4);
        tv_con_5 = (TextView) findViewById(R.id.tv_con_5);
        tv_con_6 = (TextView) findViewById(R.id.tv_con_6);

        tv_tit_3 = (TextView) findViewById(R.id.tv_tit_3);
        tv_tit_4 = (TextView) findViewById(R.id.tv_tit_4);

        ly_con_6 = (LinearLayout) findViewById(R.id.ly_con6);

        titleView = (TitleView) findViewById(R.id.title);

        tv_con_1.setText(getIntent().getStringExtra("title"));
        tv_con_4.setText(getIntent().getStringExtra("time"));
        tv_con_3.setText(getIntent().getStringExtra("name"));
        tv_con_5.setText(getIntent().getStringExtra("remark"));
        List<String> image = new ArrayList<String>();
        if (pagetype == 5) {
            image.addAll(getIntent().getStringArrayListExtra("images"));
            if (AppContext.roleType == 1) {
                // Id and orgId stay empty unless the page type is 5 and the role is 1;
                // onRightTextClick forwards them as they are.
                Id = getIntent().getStringExtra("id");
                orgId = getIntent().getStringExtra("orgid");
                titleView.setRightInfo("推送面料");
                titleView.setRightInfoVisible(true);
            }
        } else {
            String img = getIntent().getStringExtra("image");
            // A missing or empty single image adds nothing, so imgUrls can end up with length 0.
            if (!StringUtils.isEmpty(img)) {
                image.add(img);
            }
        }
        // The list is copied into an array, the form taken by the carousel and by the image
        // browser extra.
        imgUrls = new String[image.size()];
        for (int i = 0; i < image.size(); i++) {
            imgUrls[i] = image.get(i);
        }

        initPlayPicView();
    }

    @Override
    public void onRightTextClick() {
        Intent intent = new Intent(this, FabricPushActivity.class);
        intent.putExtra("id", Id);
        intent.putExtra("orgid", orgId);
        startActivity(intent);
    }

    private void initPlayPicView() {
        papv = (CarouselView) findViewById(R.id.pictureplay);
        // With no URLs the carousel is hidden but is still given the empty array.
        if (imgUrls.length <= 0)
            papv.setVisibility(View.GONE);
        papv.setImageUrls(imgUrls);
        papv.setOnPageClickListener(new CarouselView.OnPageClickListener() {

            @Override
            public void onPageClick(int position) {
                Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                // The browser receives the whole URL array plus the tapped position, so it can
                // open at that image.
                in.putExtra("images", imgUrls);
                in.putExtra("pos", position);
                mActivity.startActivity(in);
            }
        });
    }
}
