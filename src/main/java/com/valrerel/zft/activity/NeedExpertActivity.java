/*
 * Collects an expert request (title, expert type and requirements) on the shared recruitment
 * layout and posts it to the server. Tapping submit shows a progress dialog, then add() either
 * closes it with a toast for the first empty field or posts with request code 2. onResponse closes
 * the screen when the server reports success. The title bar's right text opens the request list
 * with pageType 3.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.TitleView;

/**
 * 专家需求,
 */
public class NeedExpertActivity extends BaseActivity implements HttpResponseInterface, OnClickListener {
    private TextView tv_need_type;
    private TextView tv_bt;
    private TextView tv_zjlx;

    private TextView tv_yq;
    private EditText edt_bt;
    private EditText edt_zjlx;
    private EditText edt_yq;
    private TextView tv_aab_add;
    private Context context;
    private TitleView view_title;

    @Override
    protected void createActivity() {
        // Reuses the recruitment layout; init relabels its generic need_tv1 to need_tv3 labels and
        // the type label so that the layout serves expert requests.
        setContentView(R.layout.activity_need_recrutiment);
        context = this;
        init();
    }

    private void init() {
        tv_bt = (TextView) findViewById(R.id.need_tv1);
        tv_zjlx = (TextView) findViewById(R.id.need_tv2);
        tv_yq = (TextView) findViewById(R.id.need_tv3);
        edt_bt = (EditText) findViewById(R.id.need_edt1);
        edt_zjlx = (EditText) findViewById(R.id.need_edt2);
        edt_yq = (EditText) findViewById(R.id.need_edt3);
        tv_need_type = (TextView) findViewById(R.id.tv_need_type);
        tv_bt.setText("标题");
        tv_zjlx.setText("专家类型");
        tv_yq.setText("要求");
        view_title = (TitleView) findViewById(R.id.view_title);
        // Sets the title bar's right text; tapping it reaches onRightTextClick.
        view_title.setRightInfo("专家记录");
        tv_need_type.setText("专家");
        tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
        tv_aab_add.setOnClickListener(this);

    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        Intent intent = new Intent(this, NeedListActivity.class);
        intent.putExtra("pageType", 3);
        startActivity(intent);
    }

    /**
     * 添加专家需求
     */
    private void add() {
        // Checks run in the order type, title, requirement, so only the first empty field is
        // reported. disMiss closes the dialog that onClick opened.
        if (StringUtils.isEmpty(edt_zjlx.getText().toString())) {
            showToast("请填写专家类型");
            disMiss();
        } else if (StringUtils.isEmpty(edt_bt.getText().toString())) {
            showToast("请填写标题");
            disMiss();
        } else if (StringUtils.isEmpty(edt_yq.getText().toString())) {
            showToast("请填写要求");
            disMiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
            // Field mapping: the title is sent as name, the expert type as type and the
            // requirement as remark.
            params.put("name", edt_bt.getText().toString());
            params.put("type", edt_zjlx.getText().toString());
            params.put("remark", edt_yq.getText().toString());
            HttpTool.HttpPost(2, context, "http://server.example/mobi/require/addExpertRequire", params, this,
                    new TypeToken<BaseResult<String>>() {
                    }.getType());
        }
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        disMiss();
        showSuccessFl();
        // This screen only sends code 2; any other code just closes the dialog.
        switch (requsetCode) {
            case 2:
                //添加专家需求
                @SuppressWarnings("unchecked")
                BaseResult<String> result2 = (BaseResult<String>) result;
                if (result2.isOk()) {
                    finish();
                }
                // The server message is shown whether or not the request succeeded.
                Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure() {
        // A network failure only closes the dialog, so the typed fields stay for another try.
        disMiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aab_add:
                show("正在提交");
                add();
                break;
            default:
                break;
        }
    }
}
