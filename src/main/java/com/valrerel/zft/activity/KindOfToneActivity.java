/*
 * Collects fabrics for an internal order and submits them with a quantity and a price for each.
 * Fabrics arrive as JSON in the "resultString" extra, returned by the scanner screen or the
 * selection screen. Each one is checked against the logged-in company and for duplicate ids before
 * it is added to the list shared with the grid adapter. Tapping the title-bar right text runs
 * add(). add() reads the per-row unit and money inputs from the adapter, joins them into one items
 * string and posts it with request code 0. A successful response broadcasts AddOrderEvent and
 * closes the screen.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FabricQrCodeAdapter;
import com.valrerel.zft.event.AddOrderEvent;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class KindOfToneActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener {
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<FabricListDto> beans = new ArrayList<>();
    private FabricQrCodeAdapter adapter;
    private Context context;
    private GridView gridview;
    private TextView tv_tip;
    private EditText et_add_desc;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_kind_of_tone);
        context = this;
        init();
    }

    private void init() {
        findViewById(R.id.ly_sao).setOnClickListener(this);
        et_add_desc = (EditText) findViewById(R.id.et_add_desc);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        gridview = (GridView) findViewById(R.id.gridview_add);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // onClickListener opens the selection screen and toClickListener opens a fabric's detail,
        // both from inside the grid cells.
        adapter = new FabricQrCodeAdapter(this, beans, onClickListener, toClickListener);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so results from the scanner and from the
        // selection screen go through the same parsing path.
        if (data != null) {
            String resultString = data.getExtras().getString("resultString");
            if (!StringUtils.isEmpty(resultString)) {
                try {
                    Gson gson = new Gson();
                    // Any JSON that Gson cannot map throws, and the catch below turns that into
                    // the same invalid-code toast as a null result.
                    FabricListDto fabricDto = gson.fromJson(resultString, new TypeToken<FabricListDto>() {
                    }.getType());
                    if (fabricDto != null) {
                        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
                        // The scanned fabric's company id must equal the logged-in user's org id;
                        // a null company id throws NullPointerException and also ends in the
                        // catch.
                        if (fabricDto.getCompanyid().equals(loginModel.getOrgId())) {
                            // The hint is hidden as soon as a fabric from the user's company is
                            // scanned, before the duplicate check, so it stays hidden even when
                            // that scan is rejected.
                            tv_tip.setVisibility(View.GONE);
                            // Duplicates are detected by id, and the early return leaves the list
                            // and adapter untouched.
                            for (FabricListDto fabric : beans) {
                                if (fabric.getId().equals(fabricDto.getId())) {
                                    showToast("已经扫过该面料");
                                    return;
                                }
                            }
                            beans.add(fabricDto);
                            adapter.notifyDataSetChanged();
                        } else {
                           showToast("该面料不是自己企业的");
                        }
                    } else {
                        showToast("请扫描正确面料二维码");
                    }
                } catch (Exception e) {
                    showToast("请扫描正确面料二维码");
                }

            } else {
                showToast("扫码出错");
            }
        }
    }


    /**
     * Expects the progress indicator from show() in onRightTextClick or the loading view from the
     * retry listener; every early exit calls disMiss() so the indicator does not stay up.
     */
    private void add() {
        if (beans.size() > 0) {
            String desc = "";
            for (int i = 0; i < beans.size(); i++) {
                // The adapter's input map is keyed by "unit" or "money" plus the row position, so
                // the index i must match the order of beans.
                if (StringUtils.isEmpty(adapter.getEditTexts().get("unit" + i))) {
                    showToast("请填写需求数量！");
                    disMiss();
                    return;
                }
                if (StringUtils.isEmpty(adapter.getEditTexts().get("money" + i))) {
                    showToast("请填写价格！");
                    disMiss();
                    return;
                }
                // Entries are "id,unit,money" joined by semicolons with none after the last. For
                // example, ids a and b with 3 at 10 and 5 at 20 give "a,3,10;b,5,20".
                if (i == beans.size() - 1) {
                    desc += beans.get(i).getId() + "," + adapter.getEditTexts().get("unit" + i) + "," + adapter.getEditTexts().get("money" + i);
                } else {
                    desc += beans.get(i).getId() + "," + adapter.getEditTexts().get("unit" + i) + "," + adapter.getEditTexts().get("money" + i) + ";";
                }
            }
            RequestParams params = new RequestParams();
            // userId comes from the LoginModel saved at login under the key "loginModel".
            params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
            params.put("memo", et_add_desc.getText().toString());
            params.put("items", desc);
            HttpTool.HttpPost(0, context, "http://textile.example/mobi/order/insideOrder", params, this, new TypeToken<BaseResult<String>>() {
            }.getType());
        } else {
            showToast("您还没有选择面料");
            disMiss();
        }
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        // Progress and the normal content view are restored before the result is inspected,
        // whatever the outcome.
        disMiss();
        showSuccessFl();
        switch (requsetCode) {
            case 0:
                BaseResult<String> baseResult = (BaseResult<String>) result;
                if (baseResult.isOk()) {
                    // Other screens subscribed to AddOrderEvent on the default EventBus are told
                    // an order was added; the server message toast still shows after finish().
                    EventBus.getDefault().post(new AddOrderEvent());
                    finish();
                }
                showToast(baseResult.getMessage());
                break;
        }
    }

    @Override
    public void onFailure() {
        // The error view's retry listener resubmits through add() rather than reloading anything.
        showErrorFl("", tryloadOnClickListener);
        disMiss();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        show("正在提交");
        add();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_sao:
                Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
        }
    }

    /**
     * The current list is passed as "selects" so the selection screen can see what is already
     * chosen; ArrayList is Serializable, which the cast relies on.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(KindOfToneActivity.this, FabricSelcetActivity.class);
            intent.putExtra("selects", (Serializable) beans);
            startActivityForResult(intent, 0);
        }
    };

    private View.OnClickListener toClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold the row position as an Integer, which indexes
            // beans.
            int postion = (Integer) v.getTag();
            Intent intent = new Intent(context, FabricDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fabricId", beans.get(postion).getId());
            bundle.putString("type", beans.get(postion).getType());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingFl();
            add();
        }
    };
}
