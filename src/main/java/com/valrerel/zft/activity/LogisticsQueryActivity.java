/*
 * Opens a tracking query page in a WebView. The URL is built from the intent extras "type" and
 * "postid", and a loading dialog stays up until the page finishes loading.
 */
package com.valrerel.zft.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.view.TitleView;

/**
 * 物流查询：在网页中打开快递公司的查询页
 */
public class LogisticsQueryActivity extends BaseActivity {
	private WebView webView;
	private TitleView titleView;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_logistics_query);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TitleView) findViewById(R.id.view_title);
		titleView.setTitle("物流查询");
		// JavaScript is turned on before the page loads so that the query page's scripts can run.
		webView.getSettings().setJavaScriptEnabled(true);

		// 快递公司编码（展会订单不传）和运单号
		String type = getIntent().getStringExtra("type");
		String postid = getIntent().getStringExtra("postid");
		// A missing type becomes an empty string; for example, no type and postid 123 give
		// "...query?type=&postid=123".
		String url = "http://express.example/query?type=" + (type == null ? "" : type) + "&postid=" + postid;
		show("正在加载...");
		// 页面加载完成后关闭加载框
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				disMiss();
			}
		});
		webView.loadUrl(url);
	}
}
