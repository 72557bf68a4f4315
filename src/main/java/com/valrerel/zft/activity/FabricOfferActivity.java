/*
 * Lists the offers made for one requirement, given by the "requireId" extra: the requirement's
 * items appear in the top list and the offers in the lower list. createActivity binds both
 * adapters to the beans and beans2 lists and calls loadData with request code 0. onResponse
 * refills both lists in place with clear and addAll, notifies each adapter, and then fills the
 * header with the organisation name and creation time. Tapping an offer opens OfferDetailActivity
 * for that offer's org and requirement, and a failed load shows an error layer with a retry.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FabricOfferAdapter;
import com.valrerel.zft.adapter.OfferComAdapter;
import com.valrerel.zft.model.RequireOffersDto;
import com.valrerel.zft.model.TextileOffer;
import com.valrerel.zft.model.TextileRequireItem;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FabricOfferActivity extends BaseActivity implements HttpResponseInterface, AdapterView.OnItemClickListener {

    private Context context;
    private NoScrollListView mListView;
    private NoScrollListView toplistview;
    private OfferComAdapter offerComAdapter;
    private FabricOfferAdapter fabricOfferAdapter;
    private TextView name, time;
    /**
     * The offers shown in mListView. This same list object is passed to OfferComAdapter, and
     * onResponse refills it in place.
     */
    private List<TextileOffer> beans = new ArrayList<>();
    private String requireId = "";
    /**
     * The requirement items shown in toplistview. This list object is passed to FabricOfferAdapter
     * and refilled in place.
     */
    private List<TextileRequireItem> beans2 = new ArrayList<TextileRequireItem>();
    private RequireOffersDto requireOffersDto;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_fabric_offer);
        context = this;
        requireId = getIntent().getExtras().getString("requireId");
        initListView();
        showLoadingFl();
        loadData();
    }

    private void initListView() {
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        mListView = (NoScrollListView) findViewById(R.id.lv2);
        // Sets a translucent grey item highlight, with an alpha of 0x0f over #666666.
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        offerComAdapter = new OfferComAdapter(beans, context);
        mListView.setAdapter(offerComAdapter);
        mListView.setOnItemClickListener(this);
        toplistview = (NoScrollListView) findViewById(R.id.lv1);
        toplistview.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        fabricOfferAdapter = new FabricOfferAdapter(beans2, context);
        toplistview.setAdapter(fabricOfferAdapter);
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("requireId", requireId);
        HttpTool.HttpPost(0, context, "http://api.example/mobi/require/getRequireOffers", params, this, new TypeToken<BaseResult<RequireOffersDto>>() {
        }.getType());
    }


    /**
     * 返回数据
     */
    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                BaseResult<RequireOffersDto> result0 = (BaseResult<RequireOffersDto>) result;
                // A transport failure shows the error layer. A response that arrives but is not ok
                // shows neither the success layer nor the error layer.
                if (resultStatus) {
                    if (result0.isOk()) {
                        showSuccessFl();
                        requireOffersDto = result0.getResult();
                        beans.clear();
                        beans.addAll(requireOffersDto.getOffers());
                        offerComAdapter.notifyDataSetChanged();
                        beans2.clear();
                        beans2.addAll(requireOffersDto.getItems());
                        fabricOfferAdapter.notifyDataSetChanged();
                        setHeader();
                    }

                } else {
                    showErrorFl(null, tryloadOnClickListener);
                }
                break;
        }
    }

    /**
     * Each header field keeps its layout text when the server value is empty.
     */
    private void setHeader() {
        if (!StringUtils.isEmpty(requireOffersDto.getOrgName())) {
            name.setText(requireOffersDto.getOrgName());
        }
        if (!StringUtils.isEmpty(requireOffersDto.getCreateTime())) {
            time.setText(requireOffersDto.getCreateTime());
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
        disMiss();
        showErrorFl(null, tryloadOnClickListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes beans, which holds the adapter's rows in the same order. OfferDetailActivity
        // receives pageType 2 plus the tapped offer's orgId and requireId as strings.
        Intent intent = new Intent(this, OfferDetailActivity.class);
        intent.putExtra("pageType", 2);
        intent.putExtra("orgId", beans.get(pos).getOrgId().toString());
        intent.putExtra("requireId", beans.get(pos).getRequireId().toString());
        startActivity(intent);
    }
}
