/*
 * Shows the details of one fabric, fetched by the "fabricId" extra, with an image carousel, text
 * fields, a favourite toggle, a sample or cart order, transaction records and test-report images.
 * createActivity reads the "fabricId" and "type" extras, binds the views and sets their visibility
 * from type and AppContext.roleType, then calls loadData. The three requests share one callback,
 * onResponse, which tells them apart by request code: 0 for the detail, 1 for the favourite toggle
 * and 2 for the cart. A successful detail response stores fabricDetailDto and calls setData, which
 * fills the views. An AddFabricEvent received through EventBus reloads the detail but keeps the
 * carousel. The popup window is created on first use and shared by the spec, attribute, record and
 * cart menus.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.event.AddFabricEvent;
import com.valrerel.zft.model.FabricDetailDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TextileShellFabricImage;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CarouselView;
import com.valrerel.zft.view.SelectedMenuPopupWindow;
import com.valrerel.zft.view.TitleView;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FabricDetailActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener {

    /**
     * Holds the last detail received. It stays null until the first code-0 response that carries a
     * result, and a later response with a null result leaves the old value in place.
     */
    private FabricDetailDto fabricDetailDto;

    private Context context;
    private CarouselView papv;
    private TitleView titleView;
    private TextView tv_fabric_no, tv_fabric_name, tv_fabric_tag, tv_fabric_stock, tv_fabric_price, tv_fabric_desc, tv_fabric_width, tv_fabric_faw, tv_fabric_unit;
    private TextView tv_detail_btn;
    private LinearLayout ll_menu, ll_menu_item_one, ll_menu_item_two, ll_menu_item_org;
    private LinearLayout ly_jcbg;
    private SelectedMenuPopupWindow selectedMenuPopupWindow;
    private TextView tv_addcar;
    /**
     * Carousel URLs built in setData and reused by the detail button. The field is null before the
     * first load, so that button does nothing until then.
     */
    private String[] imgUrls;
    /**
     * Stays false until an AddFabricEvent arrives. While it is true, setData keeps the existing
     * carousel and imgUrls instead of rebuilding them.
     */
    private boolean flag = false;
    private TextView tv_fabric_phone;

    /**
     * A type of "1" selects a reduced, contact-only layout in init and disables the favourite
     * button in setData.
     */
    private String fabricId, type;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_fabric_detail);
        context = this;
        EventBus.getDefault().register(this);
        // Intent.getExtras returns null when the intent has no extras, so the caller must send a
        // bundle holding both keys.
        fabricId = getIntent().getExtras().getString("fabricId");
        type = getIntent().getExtras().getString("type");
        // Views are bound before loadData so that the response callback always finds them set.
        initPlayPicView();
        init();
        loadData();
    }

    private void init() {
        titleView = (TitleView) findViewById(R.id.view_tit_fabric);
        tv_fabric_no = (TextView) findViewById(R.id.tv_fabric_no);
        tv_fabric_name = (TextView) findViewById(R.id.tv_fabric_name);
        tv_fabric_tag = (TextView) findViewById(R.id.tv_fabric_tag);
        tv_fabric_faw = (TextView) findViewById(R.id.tv_fabric_faw);
        tv_fabric_price = (TextView) findViewById(R.id.tv_fabric_price);
        tv_fabric_width = (TextView) findViewById(R.id.tv_fabric_width);
        tv_fabric_stock = (TextView) findViewById(R.id.tv_fabric_stock);
        tv_fabric_desc = (TextView) findViewById(R.id.tv_fabric_desc);
        tv_fabric_unit = (TextView) findViewById(R.id.tv_fabric_unit);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_menu_item_one = (LinearLayout) findViewById(R.id.ll_menu_item_one);
        ll_menu_item_two = (LinearLayout) findViewById(R.id.ll_menu_item_two);
        ll_menu_item_org = (LinearLayout) findViewById(R.id.ll_menu_item_org);
        tv_detail_btn = (TextView) findViewById(R.id.tv_detail_btn);
        tv_fabric_phone = (TextView)findViewById(R.id.tv_fabric_phone);
        tv_addcar = (TextView) findViewById(R.id.tv_addcar);
        tv_addcar.setOnClickListener(this);
        tv_detail_btn.setOnClickListener(this);
        ll_menu_item_one.setOnClickListener(this);
        ll_menu_item_two.setOnClickListener(this);
        ll_menu_item_org.setOnClickListener(this);


        // In the "1" layout, number, tag, width, weight, the menu, the detail button and the cart
        // button are hidden and the phone row is shown. Any other type, including null, hides the
        // title's right text and shows the cart button.
        if (type != null && type.equals("1")) {
            tv_fabric_no.setVisibility(View.GONE);
            tv_fabric_tag.setVisibility(View.GONE);
            tv_fabric_width.setVisibility(View.GONE);
            tv_fabric_faw.setVisibility(View.GONE);
            ll_menu.setVisibility(View.GONE);
            tv_detail_btn.setVisibility(View.GONE);
            tv_fabric_phone.setVisibility(View.VISIBLE);
            tv_addcar.setVisibility(View.GONE);
        } else {
            titleView.setRightInfoVisible(false);
            tv_addcar.setVisibility(View.VISIBLE);
        }
        // Role 3 also hides the right text, whatever the type.
        if (AppContext.roleType == 3){
            titleView.setRightInfoVisible(false);
        }
        titleView.setBackgroundColor(getResources().getColor(R.color.main_color));
        titleView.setTitleColor(getResources().getColor(R.color.white));


        // Role 1 hides the cart button and shows the transaction-record row with a popup listener.
        // Once details arrive, setData replaces that listener with one that opens CJJLActivity.
        if (AppContext.roleType == 1) {
            tv_addcar.setVisibility(View.GONE);
            findViewById(R.id.ly_transaction_record).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_transaction_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMenuPopupWindow == null) {
                        selectedMenuPopupWindow = new SelectedMenuPopupWindow(context);
                    }
                    selectedMenuPopupWindow.setBuyData("成交记录", fabricDetailDto.getDeals());
                    selectedMenuPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                }
            });
            findViewById(R.id.ly_transaction_record_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_transaction_record_line_).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 编辑面料
     */
    @Override
    public void onRightTextClick() {
        // Opens UpdateFabricActivity with the loaded detail as the Serializable extra "fabric".
        // Before the first load fabricDetailDto is null and nothing happens.
        super.onRightTextClick();
        if (fabricDetailDto != null) {
            Intent intent = new Intent(this, UpdateFabricActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fabric", fabricDetailDto);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRightBtnClick() {
        // The right button toggles the favourite. The server's "1" or "0" answer is handled under
        // request code 2's neighbour, case 1, in onResponse.
        super.onRightBtnClick();
        addFavourite();
    }

    private void initPlayPicView() {
        papv = (CarouselView) findViewById(R.id.pictureplay);
    }

    /**
     * Requires a non-null fabricDetailDto. onResponse only calls this method after checking for
     * that.
     */
    private void setData() {
        //编辑后刷新时不重新设置轮播图
        if (!flag) {
            List<TextileShellFabricImage> images = fabricDetailDto.getImages();
            // A non-empty main image goes first, followed by the gallery images. Example: image
            // "a" and images [b, c] give imgUrls [a, b, c], while an empty image gives [b, c].
            boolean flagImg = StringUtils.isEmpty(fabricDetailDto.getImage());
            int imageLength;
            if (flagImg) {
                imageLength = images.size();
            } else {
                imageLength = images.size() + 1;
            }
            imgUrls = new String[imageLength];
            for (int i = 0; i < imageLength; i++) {
                if (!flagImg) {
                    if (i == 0) {
                        imgUrls[0] = fabricDetailDto.getImage();
                    } else {
                        imgUrls[i] = images.get(i - 1).getImage();
                    }
                } else {
                    imgUrls[i] = images.get(i).getImage();
                }
            }
            papv.setImageUrls(imgUrls);
            // Tapping a page opens the image browser on the full array, starting at the tapped
            // position.
            papv.setOnPageClickListener(new CarouselView.OnPageClickListener() {
                @Override
                public void onPageClick(int position) {
                    Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                    in.putExtra("images", imgUrls);
                    in.putExtra("pos", position);
                    mActivity.startActivity(in);
                }
            });
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getFabricNo())) {
            tv_fabric_no.setText(fabricDetailDto.getFabricNo());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getName())) {
            tv_fabric_name.setText(fabricDetailDto.getName());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getCat())) {
            tv_fabric_tag.setText(fabricDetailDto.getCat());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getFaw())) {
            tv_fabric_faw.setText("克重：" + fabricDetailDto.getFaw());
        }
        // The price is shown with its unit. When the price parses to zero, the negotiable text
        // replaces it and the unit view is hidden. An empty price also shows the negotiable text
        // but leaves the unit view as it was.
        if (!StringUtils.isEmpty(fabricDetailDto.getPrice())) {
            tv_fabric_price.setText(fabricDetailDto.getPrice()+" "+fabricDetailDto.getUnit());
            if (Double.parseDouble(fabricDetailDto.getPrice()) == 0){
                tv_fabric_price.setText("价格：面议");
                tv_fabric_unit.setVisibility(View.GONE);
            }
        } else {
            tv_fabric_price.setText("价格：面议");
        }
        // A non-empty price range overrides either result above. Example: price "0" and range
        // "10-20" end as "10-20 " plus the unit, with tv_fabric_unit still hidden.
        if (!StringUtils.isEmpty(fabricDetailDto.getPriceArea())){
            tv_fabric_price.setText(fabricDetailDto.getPriceArea()+" "+fabricDetailDto.getUnit());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getWidth())) {
            tv_fabric_width.setText("门幅：" + fabricDetailDto.getWidth());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getStock())) {
            tv_fabric_stock.setText("库存：" + fabricDetailDto.getStock());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getDesc())) {
            tv_fabric_desc.setText("描述：" + fabricDetailDto.getDesc());
        }
        if (!StringUtils.isEmpty(fabricDetailDto.getMobile())){
            tv_fabric_phone.setText(fabricDetailDto.getMobile());
        }

        // The favourite icon reflects isFav only when type is non-null and not "1". A null type
        // never shows the favourite button.
        if (type != null && !type.equals("1")) {
            //设置收藏按钮状态
            if (fabricDetailDto.isFav()) {
                titleView.setRightBtn(getResources().getDrawable(R.drawable.ico_collected));
            } else {
                titleView.setRightBtn(getResources().getDrawable(R.drawable.ico_collect));
            }
            titleView.setRightBtnVisible(true);
        }
        // Dialing uses ACTION_DIAL with a tel: URI, which needs no call permission. If no app can
        // handle it, the exception is caught and a toast is shown instead.
        tv_fabric_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + fabricDetailDto.getMobile()));
                    startActivity(intent);
                }catch (Exception e){
                    //显示没有安装软件
                    showToast("抱歉!您的手机没有安装拨号程序,无法完成此操作");
                }

            }
        });
        // Role 1 users, and users whose stored orgId equals the fabric's org, lose the cart
        // button. They instead get a record row that passes the deals list to CJJLActivity as a
        // Serializable extra.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        if (AppContext.roleType == 1 || loginModel.getOrgId().equals(fabricDetailDto.getOrg().getOrgId())) {
            tv_addcar.setVisibility(View.GONE);
            findViewById(R.id.ly_transaction_record).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_transaction_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CJJLActivity.class);
                    intent.putExtra("list", (Serializable) fabricDetailDto.getDeals());
                    startActivity(intent);
                }
            });
            findViewById(R.id.ly_transaction_record_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_transaction_record_line_).setVisibility(View.VISIBLE);
        }

        // The test-report row appears only for a non-empty list. A click copies the URLs into an
        // array and opens the browser at index 0.
        if (fabricDetailDto.getTestReport() != null && fabricDetailDto.getTestReport().size() > 0) {
            findViewById(R.id.ly_jcbg_line).setVisibility(View.VISIBLE);
            ly_jcbg = (LinearLayout) findViewById(R.id.ly_jcbg);
            ly_jcbg.setVisibility(View.VISIBLE);
            ly_jcbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] img_jcbg = new String[fabricDetailDto.getTestReport().size()];
                    for (int i = 0; i < fabricDetailDto.getTestReport().size(); i++) {
                        img_jcbg[i] = fabricDetailDto.getTestReport().get(i);
                    }
                    Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                    in.putExtra("images", img_jcbg);
                    in.putExtra("pos", 0);
                    mActivity.startActivity(in);
                }
            });
        }
    }

    @Subscriber
    public void addFabricEvent(AddFabricEvent event) {
        // The flag is set before reloading so that the refreshed setData keeps the current
        // carousel.
        this.flag = true;
        loadData();
    }


    /**
     * 加载面料详情数据
     */
    private void loadData() {
        // Request code 0 sends fabricId and the stored login user's id. The TypeToken tells
        // HttpTool to parse the body as BaseResult<FabricDetailDto> before it reaches onResponse.
        showLoadingFl();
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("fabricId", fabricId);
        params.put("userId", loginModel.getId());
        HttpTool.HttpPost(0, context, "http://api.example/mobi/fabric/getFabricDetail", params, this, new TypeToken<BaseResult<FabricDetailDto>>() {
        }.getType());

    }


    /**
     * 添加收藏
     */
    private void addFavourite() {

        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("fabricId", fabricId);
        params.put("userId", loginModel.getId());
        // Request code 1. The result string decides the new icon in onResponse.
        HttpTool.HttpPost(1, context, "http://api.example/mobi/fabric/addFavourite", params, this, new TypeToken<BaseResult<String>>() {
        }.getType());

    }

    /**
     * 添加进购物车
     */
    private void addCart() {
        // Runs only from cancelClickListener, which is handed to the popup. By then
        // selectedMenuPopupWindow exists and holds the chosen quantity and price.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("fabricId", fabricId);
        params.put("userId", loginModel.getId());
        params.put("num", selectedMenuPopupWindow.getNum() + "");
        params.put("price", selectedMenuPopupWindow.getPirce());
        HttpTool.HttpPost(2, context, "http://api.example/mobi/purchase/addCart", params, this, new TypeToken<BaseResult<String>>() {
        }.getType());
    }


    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        // The loading dialog and layer are cleared first for every request code, before
        // dispatching.
        disMiss();
        showSuccessFl();
        switch (requsetCode) {
            case 0:
                BaseResult<FabricDetailDto> result0 = (BaseResult<FabricDetailDto>) result;
                // Whether the detail response fails or arrives empty with no earlier detail, the
                // result is the error layer with a retry listener.
                if (result0.isOk()) {
                    if (result0.getResult() != null) {
                        fabricDetailDto = result0.getResult();
                    }
                    if (fabricDetailDto != null) {
                        setData();
                    } else {
                        showErrorFl("", tryloadOnClickListener);
                    }
                } else {
                    showErrorFl("", tryloadOnClickListener);
                    showToast(result0.getMessage());
                }
                break;
            case 1:
                BaseResult<String> result1 = (BaseResult<String>) result;
                if (result1.isOk()) {
                    // "1" means favourited and "0" means removed. Any other value changes neither
                    // the icon nor shows a toast.
                    if (result1.getResult().equals("1")) {
                        showToast("收藏成功");
                        titleView.setRightBtn(getResources().getDrawable(R.drawable.ico_collected));
                    }
                    if (result1.getResult().equals("0")) {
                        showToast("已取消收藏");
                        titleView.setRightBtn(getResources().getDrawable(R.drawable.ico_collect));
                    }
                }
                break;
            case 2:
                BaseResult<String> result2 = (BaseResult<String>) result;
                if (result2.isOk()) {
                    showToast("调样成功！可在我的采购中查看");
                } else {
                    showToast(result2.getMessage());
                }
                break;
        }
    }

    /**
     * Retry listener for the error layer. It shows the loading layer and requests the detail
     * again.
     */
    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingFl();
            loadData();
        }
    };

    @Override
    public void onFailure() {
        showErrorFl("", tryloadOnClickListener);
        disMiss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail_btn:
                // Opens the carousel images at index 0. The tap is ignored until setData has built
                // imgUrls.
                if (imgUrls != null && imgUrls.length > 0) {
                    Intent in = new Intent(mActivity, ImageBrowseActivity.class);
                    in.putExtra("images", imgUrls);
                    in.putExtra("pos", 0);
                    mActivity.startActivity(in);
                }
                break;
            case R.id.ll_menu_item_one:
                // Each menu case reuses the same popup and resets its content before showing it.
                if (selectedMenuPopupWindow == null) {
                    selectedMenuPopupWindow = new SelectedMenuPopupWindow(context);
                }
                selectedMenuPopupWindow.setData("面料规格", fabricDetailDto.getSpecifications());
                selectedMenuPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.ll_menu_item_two:
                if (selectedMenuPopupWindow == null) {
                    selectedMenuPopupWindow = new SelectedMenuPopupWindow(context);
                }
                selectedMenuPopupWindow.setData("用途属性", fabricDetailDto.getDesignerAttributes());
                selectedMenuPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_addcar:
                if (selectedMenuPopupWindow == null) {
                    selectedMenuPopupWindow = new SelectedMenuPopupWindow(context);
                }
                // Passes the unit, stock and price to the popup. cancelClickListener is its
                // confirm action, which submits the cart request.
                selectedMenuPopupWindow.showAddCar(fabricDetailDto.getUnit(), fabricDetailDto.getStock(), fabricDetailDto.getPrice(), cancelClickListener);
                selectedMenuPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.ll_menu_item_org:
                Intent intent = new Intent(this, OrgDetailActivity.class);
                intent.putExtra("orgId", fabricDetailDto.getOrg().getOrgId());
                intent.putExtra("name", fabricDetailDto.getOrg().getName());
                intent.putExtra("type", fabricDetailDto.getOrg().getOrgType());
                startActivity(intent);
                break;
        }
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // addCart reads the quantity and price from the popup before it is dismissed.
            addCart();
            selectedMenuPopupWindow.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration made in createActivity.
        EventBus.getDefault().unregister(this);
    }
}
