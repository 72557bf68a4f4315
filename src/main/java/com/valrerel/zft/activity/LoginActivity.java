/*
 * Role-based login screen. On start it reads the LoginModel saved in shared preferences. If both a
 * name and a password are stored and a role id is present, it sets the AppContext role fields and
 * opens HomeActivity without a network call. Otherwise it refills the form and checks the saved
 * role's radio button. A manual login posts the username, the MD5 digest of the password and the
 * selected roleType. On success it saves the returned model with the name and digest before
 * entering HomeActivity. A missing role id in either path clears the saved password, so the next
 * launch stays on this screen.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.MD5Util;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

/**
 * 选择角色登录界面
 */
public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,HttpResponseInterface,View.OnClickListener{

    private RadioGroup rg_login_menu;
    private EditText et_login_name;
    private EditText et_login_pwd;
    private TextView tv_login;
    private Context context;
    private LinearLayout ll_al_content;

    /**
     * Role type read from the saved model; 0 means no saved role, and the radio group is then left
     * as laid out.
     */
    int type = 0;
    int typeroot = 0;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_login);
        init();
        context = this;
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        if (loginModel != null) {
            userName = loginModel.getLoginName();
            pwd = loginModel.getPwd();
            // Expects a numeric type string; Integer.parseInt throws on anything else, including
            // null.
            type = Integer.parseInt(loginModel.getType());

            if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(pwd)) {
                //自动登录
                AppContext.roleType = type;
                // A non-empty role id is required to enter HomeActivity; when it is absent the
                // name is kept but the saved password is blanked.
                if (loginModel.getRoleId() != null && !"".equals(loginModel.getRoleId())) {
                    AppContext.roleTypeRoot = Integer.parseInt(loginModel.getRoleId());
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else {
                    loginModel.setLoginName(userName);
                    loginModel.setPwd("");
                    SharedUtil.setSharedPObject("loginModel", loginModel, context);
                    showToast("登录信息错误");
                }
            }
            if (!StringUtils.isEmpty(userName)) {
                et_login_name.setText(userName);
            }
            // After a successful login the stored password is the MD5 digest written by
            // onResponse, so that digest is what gets put into the field.
            if (!StringUtils.isEmpty(pwd)) {
                et_login_pwd.setText(pwd);
            }
            // check() fires onCheckedChanged, which sets roleType again and swaps the background.
            // For a type outside 1 to 3 only roleType changes and no button is checked.
            if (type != 0) {
                roleType = type;
                switch (type) {
                    case 1:
                        rg_login_menu.check(R.id.rb_login_b1);
                        break;
                    case 2:
                        rg_login_menu.check(R.id.rb_login_b2);
                        break;
                    case 3:
                        rg_login_menu.check(R.id.rb_login_b3);
                        break;
                }
            }
        }
    }

    private void init() {
        ll_al_content = (LinearLayout) findViewById(R.id.ll_al_content);
        rg_login_menu = (RadioGroup) findViewById(R.id.rg_login_menu);
        rg_login_menu.setOnCheckedChangeListener(this);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        findViewById(R.id.tv_toapp).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private String userName;
    private String pwd;
    /**
     * Defaults to 1 until a radio button is checked or a saved type is restored.
     */
    private int roleType=1;
    /**
     * Only read when choosing which toast to show.
     */
    private boolean autoLogin;

    private void login() {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        // The password is never sent as typed, only as the digest from MD5Util.string2MD5.
        params.put("password", MD5Util.string2MD5(pwd));
        params.put("roleType", roleType + "");
        HttpTool.HttpPost(0, context, "http://textile.example/mobi/account/log", params, this, new TypeToken<BaseResult<LoginModel>>() {
        }.getType());
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        disMiss();
        switch (requsetCode) {
            case 0:
                // Request code 0 is the only one issued by login(), so the cast matches the
                // TypeToken given there.
                BaseResult<LoginModel> loginResult = (BaseResult<LoginModel>) result;
                if (loginResult.isOk()) {
                    // userName and pwd still hold the values read on the login click, which is why
                    // they must not change while the request is in flight.
                    loginResult.getResult().setLoginName(userName);
                    loginResult.getResult().setPwd(MD5Util.string2MD5(pwd));
                    SharedUtil.setSharedPObject("loginModel", loginResult.getResult(), context);
                    if (autoLogin) {
                        showToast("自动登录成功");
                    } else {
                        showToast("登录成功");
                    }
                    // Both AppContext role fields are set before HomeActivity starts; parseInt
                    // throws if either value is non-numeric.
                    AppContext.roleType = Integer.parseInt(loginResult.getResult().getType());
                    if (loginResult.getResult().getRoleId() != null && !"".equals(loginResult.getResult().getRoleId())) {
                        AppContext.roleTypeRoot = Integer.parseInt(loginResult.getResult().getRoleId());
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    } else {
                        loginResult.getResult().setLoginName(userName);
                        loginResult.getResult().setPwd("");
                        SharedUtil.setSharedPObject("loginModel", loginResult.getResult(), context);
                        showToast("登录信息错误");
                    }
                } else {
                    // Server error messages are shown unless autoLogin is set.
                    if (!autoLogin) {
                        showToast(loginResult.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        // Network failure only removes the progress indicator; the form stays as it was.
        disMiss();
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int radioBtn) {
        switch (radioBtn) {
            case R.id.rb_login_b1:
                roleType = 1;
                ll_al_content.setBackgroundResource(R.drawable.home_bg);
                break;
            case R.id.rb_login_b2:
                roleType = 2;
                ll_al_content.setBackgroundResource(R.drawable.bg_fzqy);
                break;
            case R.id.rb_login_b3:
                roleType = 3;
                ll_al_content.setBackgroundResource(R.drawable.bg_school);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_toapp:
                startActivity(new Intent(this, ToApplicationActivity.class));
                break;
            case R.id.tv_phone:
                //使用隐式意图，拨打电话
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission; the catch covers devices with no app to handle it.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:010-55550100"));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("抱歉!您的手机没有安装拨号程序,无法完成此操作");
                }
                break;
            case R.id.tv_login:
                // The fields are read here, at click time, into the members that login() and
                // onResponse use.
                userName = et_login_name.getText().toString();
                pwd = et_login_pwd.getText().toString();
                if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(pwd)) {
                    show("正在登录");
                    login();
                } else {
                    showToast("请填写用户名密码");
                }
                break;
        }
    }

}
