/*
 * Gives fragments the same loading dialog, LoadViewHelper state methods and custom toast as the
 * base activity. Everything is built on the host activity taken from getActivity(), so these
 * methods need the fragment to be attached. mActivity is filled only in onActivityCreated. The
 * showX methods create the helper over the activity's content root on first use and then call
 * themselves again. Unlike the activity, this class cancels no requests and never dismisses the
 * dialog on its own, and all its title-bar callbacks, onBackClick included, do nothing.
 */
package com.valrerel.frame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.zft.R;
import com.valrerel.zft.view.ITitleClickListener;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.LoadingDialog;

public class BaseFragment extends Fragment implements ITitleClickListener {

	/**
	 * Null until first use or until setHelper is called. Each init builds a new helper object.
	 */
	private LoadViewHelper helper;
	protected Activity mActivity;
	private Toast toast;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned here rather than when the fragment attaches, so mActivity is still null before
		// this callback runs.
		mActivity = getActivity();
	}
	
	private  LoadingDialog loadingDialog;
	/**
	 * The message must not be null; an empty string shows the default loading text. The dialog is
	 * built on the host activity.
	 */
	public void show(String  message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(getActivity());
			loadingDialog.setCanceledOnTouchOutside(false);
		}
			String str = message.equals("")?"正在加载":message;
			loadingDialog.setMessage(str);
			loadingDialog.show();
	}
	
	/**
	 * Dropping the reference forces the next show to create a new dialog on the current host
	 * activity.
	 */
	public void disMiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public void onRightBtnClick() {
		Log.i("sunday_zft", "rightOnclicFrament");

	}

	@Override
	public void onRightTextClick() {

	}

	@Override
	public void onLeftTextClick() {

	}

	/**
	 * A view with null layout params, such as one not yet placed in a parent, is not wrapped. The
	 * host activity's content root is used instead.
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
			helper = new LoadViewHelper(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}
	public void initLoadViewHelper() {
		if(helper!=null)
		{
			helper=null;
		}
		helper = new LoadViewHelper(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	/**
	 * With no helper, one is created over the activity's content root and the method calls itself
	 * again, which then takes the first branch.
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
			// A null or empty message falls back to load_fail, and the button text is always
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
	 * An installed helper takes over every later showX call from the one created on demand.
	 */
	public void setHelper(LoadViewHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Builds a new Toast on every call from the inflated view_toast layout, 100 px above the
	 * bottom. It uses the activity as its context, so the fragment must be attached.
	 */
	public void showToast( String msg) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_toast, null);
		//实例化组件
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		toast = new Toast(getActivity());
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		//设置时长
		toast.setDuration(Toast.LENGTH_SHORT);
		//将我们自定义的视图设置为Toast的显示视图
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Left empty, so a back click routed to the fragment does not finish the host activity.
	 */
	@Override
	public void onBackClick() {
		
	}

	@Override
	public void onRightBtn2Click() {
		
	}
}
