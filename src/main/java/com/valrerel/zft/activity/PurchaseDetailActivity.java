/*
 * Shows one purchase record, identified by the purchaseId extra. A single request (code 0) returns
 * a PurchaseDetailDto, and onResponse stores it along with its embedded order detail. setDate()
 * then fills the order section, calls setHeader() to add a row per purchased item, and wires a
 * button to the linked order or quotation. The offer records from the same reply are appended to
 * beans, which the adapter built once in initListView() shows after notifyDataSetChanged().
 * Failures and null replies show an error frame whose retry repeats the request.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.QuotationDetailsActivity;
import com.valrerel.zft.adapter.OfferDetailAdapter;
import com.valrerel.zft.model.OrderDetailDto;
import com.valrerel.zft.model.OrderItem;
import com.valrerel.zft.model.PurchaseDetailDto;
import com.valrerel.zft.model.TextileOfferRecord;
import com.valrerel.zft.model.TextilePurchaseItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDetailActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener {
    private Context context;
    private LinearLayout ll_top, ll_itemshow, ll_detail;
    private TextView tv_name, tv_order_no, tv_person, tv_tel, tv_address, tv_conmpany, tv_exnum,
            tv_ex_query, tv_time, tv_price, tv_rember, tv_ckbj,
            tv_top_oi_name, tv_bom_oi_ordernum;
    /**
     * Set by clean() so the next response clears beans first; onResponse resets it to false.
     */
    private boolean refresh = false;
    /**
     * Backing list for offerDetailAdapter; the adapter holds this same instance, so changes only
     * need a notify.
     */
    private List<TextileOfferRecord> beans = new ArrayList<>();
    private String purchaseId = "";
    private OfferDetailAdapter offerDetailAdapter;
    private ListView mListView;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_purchase_detail);
        context = this;
        // Requires the launching intent to carry extras with a purchaseId string; it is the only
        // parameter loadData() sends.
        purchaseId = this.getIntent().getExtras().getString("purchaseId");
        initView();
        // Shows the loading frame before the request so the screen stays covered until onResponse
        // or onFailure replaces it.
        showLoadingFl();
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("purchaseId", purchaseId);
        HttpTool.HttpPost(0, context, "http://api.example/mobi/purchase/purchaseDetail", params, this, new TypeToken<BaseResult<PurchaseDetailDto>>() {
        }.getType());
    }

    public void clean() {
        refresh = true;
        beans.clear();
    }

    /**
     * Both are set in onResponse before setDate() runs; setDate, setHeader and the click handlers
     * read them later.
     */
    private PurchaseDetailDto purchaseDetailDto;
    private OrderDetailDto orderDetailDto;

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object o) {
        switch (requsetCode) {
            case 0:
                // Cast before the status check; a null result is treated like a failed request and
                // shows the error frame.
                BaseResult<PurchaseDetailDto> result = (BaseResult<PurchaseDetailDto>) o;
                if (resultStatus&&result!=null) {
                    // A reply that arrives but is not ok reaches neither showSuccessFl nor
                    // showErrorFl, so the loading frame stays.
                    if (result.isOk()) {
                        showSuccessFl();
                        if (refresh) beans.clear();
                        purchaseDetailDto = result.getResult();
                        // Must be assigned before setDate(), which branches on orderDetailDto
                        // being null and reads purchaseDetailDto throughout.
                        orderDetailDto = purchaseDetailDto.getOrderDetail();
                        refresh = false;
                        setDate();
                        if (result.getResult() != null && result.getResult().getRecords() != null) {
                            beans.addAll(result.getResult().getRecords());
                        }
                        // Records are added after setDate(), and the adapter is notified so the
                        // list redraws from beans.
                        offerDetailAdapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorFl(null, tryloadOnClickListener);
                }
                break;
        }
    }

    private void initView() {
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_conmpany = (TextView) findViewById(R.id.tv_conmpany);
        tv_exnum = (TextView) findViewById(R.id.tv_exnum);
        tv_ex_query = (TextView) findViewById(R.id.tv_ex_query);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rember = (TextView) findViewById(R.id.tv_rember);
        tv_ckbj = (TextView) findViewById(R.id.tv_ckbj);
        initHeaderView();
        initListView();
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_aod);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        // Built once over beans; onResponse never replaces it and only notifies it of changes.
        offerDetailAdapter = new OfferDetailAdapter(beans, context, true);
        mListView.setAdapter(offerDetailAdapter);
    }

    private void initHeaderView() {
        ll_itemshow = (LinearLayout) findViewById(R.id.ll_itemshow);
        tv_top_oi_name = (TextView) findViewById(R.id.tv_top_oi_name);
        tv_bom_oi_ordernum = (TextView) findViewById(R.id.tv_bom_oi_ordernum);
    }

    private void setHeader() {
        // Each text is set only when its value is non-empty, so missing fields keep the layout's
        // default text.
        if (!StringUtils.isEmpty(purchaseDetailDto.getSupplierName()))
            tv_top_oi_name.setText("供应商:" + purchaseDetailDto.getSupplierName());
        if (!StringUtils.isEmpty(purchaseDetailDto.getCreateTime()))
            tv_bom_oi_ordernum.setText(purchaseDetailDto.getCreateTime());
        // Adds one inflated row per purchased item to ll_itemshow; getItems() must not be null
        // here.
        for (int i = 0; i < purchaseDetailDto.getItems().size(); i++) {
            TextilePurchaseItem item = purchaseDetailDto.getItems().get(i);
            View view = getLayoutInflater().inflate(R.layout.item_purchasedetail, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_hod_img_2);
            TextView tv_hod_title_2 = (TextView) view.findViewById(R.id.tv_hod_title_2);
            TextView tv_hod_subtitle_2 = (TextView) view.findViewById(R.id.tv_hod_subtitle_2);
            ImageLoader.getInstance().displayImage(item.getImage(), image, OptionUtils.createOptionHome());
            if (!StringUtils.isEmpty(item.getName())) tv_hod_title_2.setText(item.getName());
            // Quantity text appears only when both number and unit are present; num 5 with unit
            // "kg" gives the label followed by "5kg".
            if (item.getNum() != null && item.getUnit() != null)
                tv_hod_subtitle_2.setText("数量：" + item.getNum() + item.getUnit());
            // The row opens the fabric screen with the item's fabricId as a string, so 42 becomes
            // "42", and with type fixed to "2".
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, FabricDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fabricId", String.valueOf(item.getFabricId()));
                    bundle.putString("type", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ll_itemshow.addView(view);
        }
    }

    private void setDate() {
        //        订单
        if (orderDetailDto != null) {
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            if (orderDetailDto.getItems() != null) {
                for (OrderItem orderItem : orderDetailDto.getItems()) {
                    View view = LayoutInflater.from(PurchaseDetailActivity.this).inflate(R.layout.list_item_order, null);
                    ImageView iv_cen_oi_img = (ImageView) view.findViewById(R.id.iv_cen_oi_img);
                    TextView tv_cen_oi_title = (TextView) view.findViewById(R.id.tv_cen_oi_title);
                    TextView tv_cen_oi_price = (TextView) view.findViewById(R.id.tv_cen_oi_price);
                    TextView tv_cen_oi_count = (TextView) view.findViewById(R.id.tv_cen_oi_count);
                    LinearLayout ll_top_oi = (LinearLayout) view.findViewById(R.id.ll_top_oi);
                    LinearLayout ll_bom_oi = (LinearLayout) view.findViewById(R.id.ll_bom_oi);
                    // Order rows reuse the order list layout with its top and bottom bars hidden,
                    // leaving only the image, title, price and count.
                    ll_top_oi.setVisibility(View.GONE);
                    ll_bom_oi.setVisibility(View.GONE);
                    // A null entry still inflates a view, but that view is never added.
                    if (orderItem != null) {
                        ImageLoader.getInstance().displayImage(orderItem.getProductImg(), iv_cen_oi_img, OptionUtils.createOptionHome());
                        if (!StringUtils.isEmpty(orderItem.getProductName()))
                            tv_cen_oi_title.setText(orderItem.getProductName());
                        tv_cen_oi_price.setText("￥" + orderItem.getFee());
                        // Count joins the number and the elements text directly, so num 3 with
                        // elements "m" shows "x3m".
                        tv_cen_oi_count.setText("x" + orderItem.getNum() + orderItem.getElements());
                        ll_detail.addView(view);
                    }
                }
            }
            // As in the header, each field is written only when non-empty.
            if (!StringUtils.isEmpty(orderDetailDto.getShopName()))
                tv_name.setText(orderDetailDto.getShopName());/**商店名称***/
            if (!StringUtils.isEmpty(orderDetailDto.getOrderNo()))
                tv_order_no.setText("订单号：" + orderDetailDto.getOrderNo());/**订单编号****/
            if (!StringUtils.isEmpty(orderDetailDto.getReceiver()))
                tv_person.setText("收货人：" + orderDetailDto.getReceiver());/**收货人***/
            if (!StringUtils.isEmpty(orderDetailDto.getMobile()))
                tv_tel.setText("联系电话：" + orderDetailDto.getMobile());/**联系电话***/
            if (!StringUtils.isEmpty(orderDetailDto.getAddress()))
                tv_address.setText("收货地址：" + orderDetailDto.getAddress());/**收货地址***/
            if (!StringUtils.isEmpty(orderDetailDto.getCompany()))
                tv_conmpany.setText("快递公司：" + orderDetailDto.getCompany());/**快递公司***/
            // The query button is shown and handled by this activity only when a waybill number
            // exists; its click then reads orderDetailDto.
            if (!StringUtils.isEmpty(orderDetailDto.getExpressNo())) {
                tv_exnum.setText("运单号：" + orderDetailDto.getExpressNo());/**运单号***/
                tv_ex_query.setVisibility(View.VISIBLE);
                tv_ex_query.setOnClickListener(this);
            } else tv_ex_query.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(orderDetailDto.getOrderTime()))
                tv_time.setText("下单时间：" + orderDetailDto.getOrderTime());/**下单时间***/
            if (!StringUtils.isEmpty(orderDetailDto.getTotalPrice()))
                tv_price.setText("￥" + orderDetailDto.getTotalPrice());/**总价***/
            if (!StringUtils.isEmpty(orderDetailDto.getMemo()))
                tv_rember.setText("订单备注：" + orderDetailDto.getMemo());/**订单备注***/
        }
        // Runs whether or not order detail exists, after the order section has been filled.
        setHeader();
        // objType "2" links to the order screen and "1" to the quotation screen, each passing
        // objId under its own extra key; any other value leaves tv_ckbj as the layout defines it.
        if ("2".equals(purchaseDetailDto.getObjType())) {//订单
            tv_ckbj.setVisibility(View.VISIBLE);
            tv_ckbj.setText("查看订单");
            tv_ckbj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderId", purchaseDetailDto.getObjId());
                    startActivity(intent);
                }
            });
        } else if ("1".equals(purchaseDetailDto.getObjType())) {//报价
            tv_ckbj.setVisibility(View.VISIBLE);
            tv_ckbj.setText("查看报价");
            tv_ckbj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuotationDetailsActivity.class);
                    intent.putExtra("offerid", purchaseDetailDto.getObjId());
                    startActivity(intent);
                }
            });
        }
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry shows the loading frame and repeats the request with the same purchaseId.
            showLoadingFl();
            loadData();
        }
    };

    @Override
    public void onFailure() {
        // Closes any progress dialog before showing the error frame with the retry listener.
        disMiss();
        showErrorFl(null, tryloadOnClickListener);
    }

    /**
     * Overrides the base hook with no action on this screen.
     */
    @Override
    public void onRightTextClick() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ex_query://查询
                // Passes the courier code and waybill number from the order detail to the
                // logistics query screen; this is reachable only after setDate() registered the
                // listener.
                Intent intent = new Intent(PurchaseDetailActivity.this, LogisticsQueryActivity.class);
                intent.putExtra("type", orderDetailDto.getExpressPY());
                intent.putExtra("postid", orderDetailDto.getExpressNo());
                startActivity(intent);
                break;
        }
    }
}
