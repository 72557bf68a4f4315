/*
 * Base screen that subclass activities build on: onCreate registers the activity with AppManager,
 * sets up the image loader, runs InjectUtil on it and only then calls the subclass hook
 * createActivity. The class holds three pieces of UI state that its helpers share: a loading
 * dialog created on demand (show/disMiss), a LoadViewHelper that switches the content area between
 * loading, error, empty and normal states, and the last custom toast. Each showX state method
 * creates the helper on first use and then calls itself again, so callers need no setup call.
 * onDestroy cancels this activity's HTTP requests, dismisses the dialog and unregisters the
 * activity from AppManager.
 */
package com.valrerel.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.view.ITitleClickListener;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.LoadingDialog;

/**
 * 基础界面
 */
public abstract class BaseActivity extends FragmentActivity implements ITitleClickListener {

	/**
	 * Switches the load states of a content view. It is null until initLoadViewHelper or setHelper
	 * runs, and each re-init replaces it with a new object rather than reusing it.
	 */
	private LoadViewHelper helper;
	protected Activity mActivity;
	private Toast toast;
	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that subclasses and anonymous listeners can reach the activity without using
		// this.
		mActivity = this;
		Log.e("进入到的activity", this.getClass().getSimpleName());
		AppManager.INSTANCE.addActivity(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// If injection throws, the stack trace is printed and onCreate returns early.
		// createActivity is then skipped, so the subclass's own setup never runs for this
		// instance.
		try {
			InjectUtil.Inject(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Runs last, after registration, image loader setup and injection have all completed.
		createActivity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		int role=AppContext.roleType;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests posted with this activity as their context are cancelled first, so their
		// callbacks no longer reach this screen. The dialog is dismissed next, before the activity
		// is removed from AppManager.
		HttpTool.cancelRequest(this);
		disMiss();
		AppManager.INSTANCE.finishActivity(this);
	}
	
	/**
	 * 基本配置
	 */
	protected abstract void createActivity();
	
	/**
	 * Tints the content root by AppContext.roleType: 1 gives main_color_t and 2 gives main_color.
	 * A value of 0, or any other value, leaves the background unchanged.
	 */
	public void setBackground () {
		int role=AppContext.roleType;
		if (role != 0) {
			switch (role) {
			case 1:
				getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.main_color_t));
				break;
			case 2:
				getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.main_color));
				break;
			}
		}
	}
	
	private  LoadingDialog loadingDialog;
	/**
	 * Creates the dialog on the first call and reuses it until disMiss. The message must not be
	 * null; an empty string shows the default loading text.
	 */
	public void show(String  message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		String str = message.equals("")?"正在加载":message;
		loadingDialog.setMessage(str);
		loadingDialog.show();
	}
	
	/**
	 * Clearing the reference makes the next show build a fresh dialog. When there is no dialog,
	 * the call does nothing.
	 */
	public void disMiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void back(View view) {
		finish();
	}
	
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightBtnClick() {
		Log.i("sunday_zft", "rightOnclic");
		
	}

	@Override
	public void onRightTextClick() {
		
	}

	@Override
	public void onLeftTextClick() {
		
	}

	
	@Override
	public void onRightBtn2Click() {
	
	}

	/**
	 * Wraps the given view only when it already has layout params, for example once it has been
	 * inflated into a parent. A bare view with null params falls back to the activity's content
	 * root.
	 */
	public void initLoadViewHelper(View loadContentLayout) {
		if(helper!=null)
		{
			helper=null;
		}
		if(loadContentLayout.getLayoutParams()!=null)
		{
			 helper=new LoadViewHelper(loadContentLayout);
		}else
		{
			helper = new LoadViewHelper(getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}
	public void initLoadViewHelper() {
		if(helper!=null)
		{
			helper=null;
		}
		helper = new LoadViewHelper(getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	/**
	 * Every showX method here uses this lazy pattern. With no helper, the no-argument init wraps
	 * the content root and the method calls itself once more, now taking the non-null branch.
	 */
	public void showLayout(int layoutId) {
		if(helper!=null)
		{
			helper.showLayout(layoutId);
		}else
		{
			initLoadViewHelper();
			showLayout(layoutId);
		}
		
	}

	public void showLayout(View layout) {
		if(helper!=null)
		{
			helper.showLayout(layout);
		}else
		{
			initLoadViewHelper();
			showLayout(layout);
		}
	}

	public void showLayout(int resIds, int bttonResId, View.OnClickListener onClickListener) {
		if(helper!=null)
		{
			helper.showLayout(resIds, bttonResId, onClickListener);
		}else
		{
			initLoadViewHelper();
			showLayout(resIds, bttonResId, onClickListener);
		}
	}
	
	public void showError(String errorMessage, View.OnClickListener listener) {
		if(helper!=null)
		{
			// A null or empty message becomes load_fail, and the retry button always reads
			// re_loading.
			errorMessage = (errorMessage == null || errorMessage.equals("")) ? getString(R.string.load_fail) : errorMessage;
			helper.showError(errorMessage, getString(R.string.re_loading), listener);
		}else
		{
			initLoadViewHelper();
			showError(errorMessage, listener);
		}
	}
	public void showErrorFl(String errorMessage, View.OnClickListener listener) {
		if(helper!=null)
		{
			errorMessage = (errorMessage == null || errorMessage.equals("")) ? getString(R.string.load_fail) : errorMessage;
			helper.showErrorFl(errorMessage, getString(R.string.re_loading), listener);
		}else
		{
			initLoadViewHelper();
			showErrorFl(errorMessage, listener);
		}
	}
	public void showEmpty(View.OnClickListener listener) {
		if(helper!=null)
		{
			helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), listener);
		}else
		{
			initLoadViewHelper();
			showEmpty(listener);
		}
	}
	
	public void showEmptyFl(View.OnClickListener listener) {
		if(helper!=null)
		{
			helper.showEmptyFl(getString(R.string.loadview_no_data), getString(R.string.re_loading), listener);
		}else
		{
			initLoadViewHelper();
			showEmptyFl(listener);
		}
	
	}

	public void showLoading() {
		if(helper!=null)
		{
			helper.showLoading(getString(R.string.loadview_ing));
		}else
		{
			initLoadViewHelper();
			showLoading();
		}
	}
	
	public void showLoadingFl() {
		if(helper!=null)
		{
			helper.showLoadingFl(getString(R.string.loadview_ing));
		}else
		{
			initLoadViewHelper();
			showLoadingFl();
		}
	}

	public void showSuccess() {
		if(helper!=null)
		{
			helper.restore();
		}else
		{
			initLoadViewHelper();
			showSuccess();
		}
	}
	
	public void showSuccessFl() {
		if(helper!=null)
		{
			helper.restoreFl();
		}else
		{
			initLoadViewHelper();
			showSuccessFl();
		}
	}

	public LoadViewHelper getHelper() {
		return helper;
	}

	/**
	 * Lets a caller install its own helper, which the showX methods then use instead of building
	 * one over the content root.
	 */
	public void setHelper(LoadViewHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Each call inflates view_toast and builds a new Toast at the bottom, 200 px up. The field
	 * keeps only the latest toast.
	 */
	public void showToast( String msg) {
		View layout = LayoutInflater.from(this).inflate(R.layout.view_toast, null);
		//实例化组件
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		// The toast itself is created with the application context, while the layout is inflated
		// with the activity.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 200);
		//设置时长
		toast.setDuration(Toast.LENGTH_SHORT);
		//将我们自定义的视图设置为Toast的显示视图
		toast.setView(layout);
		toast.show();
	}
	
}
