/*
 * Shows the details of one fabric stock entry, identified by the "id" intent extra, and lets the
 * owning organization delete it. createActivity binds the views and then posts request code 0.
 * onResponse stores a code 0 result in readyStockDto and calls setData, which fills the carousel,
 * the text fields and the dial action. Deletion starts from the title's right text, is confirmed
 * in a dialog, posts request code 1, and closes the screen when the server reports success. Both
 * requests send the same id field and share the loading and error panels, and
 * tryloadOnClickListener repeats only the detail request.
 */
package com.valrerel.zft.activity.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.ImageBrowseActivity;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.ReadyStockDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CarouselView;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.TitleView;

/**
 * 有面料详情
 *
 */
public class ReadyStockDetailActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener {
    /**
     * setData builds the carousel only while this is false, and this class never assigns it, so
     * every setData call rebuilds the carousel.
     */
    private boolean flag = false;
    private TextView tv_fabric_desc, tv_fabric_name, tv_fabric_people, tv_fabric_price, tv_fabric_stock, tv_fabric_phone;
    private CarouselView papv;
    /**
     * Read from the launching intent in createActivity and sent as the "id" parameter of both the
     * detail request and the delete request.
     */
    private String id = "";
    /**
     * Filled by setData, so it stays null until a detail response arrives; this is why onClick
     * checks it before opening the image browser.
     */
    private String[] imgUrls;
    private TitleView titleView;
    /**
     * Holds the last successful detail result, which setData and the dial listener both read, so
     * setData must only run after onResponse assigns it.
     */
    private ReadyStockDto readyStockDto;

    @Override
    protected void createActivity() {
        setContentView(R.layout.act_readystockdetail);
        id = getIntent().getStringExtra("id");
        // Views are bound before loadData so that the response handler has them ready to fill.
        initPlayPicView();
        init();
        loadData();
    }

    private void init() {
        titleView = (TitleView) findViewById(R.id.view_tit_fabric);
        tv_fabric_name = (TextView) findViewById(R.id.tv_fabric_name);
        tv_fabric_people = (TextView) findViewById(R.id.tv_people);
        tv_fabric_price = (TextView) findViewById(R.id.tv_fabric_price);
        tv_fabric_stock = (TextView) findViewById(R.id.tv_fabric_stock);
        tv_fabric_desc = (TextView) findViewById(R.id.tv_fabric_desc);
        tv_fabric_phone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setPositiveButton(R.string.yes,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setMessage("是否确定删除").setTitle("提示");
        builder.create().show();
    }

    /**
     * 初始化轮播
     */
    private void initPlayPicView() {
        papv = (CarouselView) findViewById(R.id.pictureplay);
    }

    /**
     * 显示详情数据
     */
    private void setData() {
        if (!flag) {

            // The detail carries a single picture, so the carousel and the image browser both get
            // a one-element array.
            imgUrls = new String[1];
            imgUrls[0] = readyStockDto.getPic();

            // 轮播
            papv.setImageUrls(imgUrls);
            papv.setOnPageClickListener(new CarouselView.OnPageClickListener() {
                @Override
                public void onPageClick(int position) {
                    // The browser opens on the tapped page; with one image that position is always
                    // 0.
                    Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                    in.putExtra("images", imgUrls);
                    in.putExtra("pos", position);
                    mActivity.startActivity(in);
                }
            });


        }

        // 个人信息
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
        // Ownership check: the orgId from the stored login model is compared as a string with the
        // entry's orgId, so a numeric 42 matches "42". Only on a match does the delete entry point
        // appear.
        if (loginModel.getOrgId().equals(readyStockDto.getOrgId() + "")) {
            titleView.setRightInfoVisible(true);
        }

        if (!StringUtils.isEmpty(readyStockDto.getName()))
            tv_fabric_people.setText(readyStockDto.getName()); // 用户全名
        if (!StringUtils.isEmpty(readyStockDto.getProName()))
            tv_fabric_name.setText(readyStockDto.getProName()); // 名称
        // An empty price shows the negotiable-price label instead of a currency amount.
        if (!StringUtils.isEmpty(readyStockDto.getPrice()))
            tv_fabric_price.setText("￥" + readyStockDto.getPrice());    // 价格
        else
            tv_fabric_price.setText("价格：面议");
        if (!StringUtils.isEmpty(readyStockDto.getNum()))
            tv_fabric_stock.setText("库存：" + readyStockDto.getNum());   // 库存
        if (!StringUtils.isEmpty(readyStockDto.getElements()))
            tv_fabric_desc.setText("描述：" + readyStockDto.getElements());   // 描述
        if (!StringUtils.isEmpty(readyStockDto.getMobile()))
            tv_fabric_phone.setText(readyStockDto.getMobile());  // 电话

        // The listener is attached even when no mobile is shown; in that case the dial URI is
        // "tel:" followed by whatever getMobile returns.
        tv_fabric_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number already filled in and does not
                    // place the call. If no app handles it, startActivity throws and the toast is
                    // shown.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + readyStockDto.getMobile()));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("抱歉!您的手机没有安装拨号程序,无法完成此操作");
                }
            }
        });

    }

    /*----------------------------------------获取有面料详情数据---------------------------------------------------*/
    private void loadData() {
        showLoadingFl();
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Request code 0 makes onResponse parse the result as a BaseResult holding one
        // ReadyStockDto.
        HttpTool.HttpPost(0, this,
                "http://mobile-api.example/mobi/fabric/getActualDetail", params, this,
                new TypeToken<BaseResult<ReadyStockDto>>() {
                }.getType());
    }

    /*----------------------------------------删除有面料---------------------------------------------------*/
    private void delete() {
        showLoadingFl();
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Request code 1 expects a BaseResult with a String payload; only its status and message
        // are used.
        HttpTool.HttpPost(1, this,
                "http://mobile-api.example/mobi/fabric/deleteActuals", params, this,
                new TypeToken<BaseResult<String>>() {
                }.getType());
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        // The loading indicators are cleared before the switch, for both request codes.
        disMiss();
        showSuccessFl();
        BaseResult baseResult;
        switch (requsetCode) {
            case 0:
                baseResult =  (BaseResult<ReadyStockDto>) result;
                if (baseResult.isOk()) {
                    // A successful response without a payload leaves the screen as it is and does
                    // not call setData.
                    if (baseResult.getResult() != null) {
                        readyStockDto = (ReadyStockDto) baseResult.getResult();
                        setData();
                    }
                } else {
                    // A failed detail load offers a retry through tryloadOnClickListener, which
                    // reissues loadData.
                    showErrorFl("", tryloadOnClickListener);
                    showToast(baseResult.getMessage());
                }
                break;
            case 1:
                baseResult =  (BaseResult<String>) result;
                showToast(baseResult.getMessage());
                // The server message is shown in both cases; the screen closes only when the
                // delete succeeds.
                if(baseResult.isOk()){
                    finish();
                }
                break;
        }
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingFl();
            loadData();
        }
    };

    @Override
    public void onFailure() {
        // A transport failure for either request code shows the error panel with the detail-reload
        // retry.
        showErrorFl("", tryloadOnClickListener);
        disMiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail_btn:
                // imgUrls exists only after setData has run, so before the detail loads this click
                // does nothing.
                if (imgUrls != null && imgUrls.length > 0) {
                    Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                    in.putExtra("images", imgUrls);
                    in.putExtra("pos", 0);
                    mActivity.startActivity(in);
                }
                break;
        }
    }
}
