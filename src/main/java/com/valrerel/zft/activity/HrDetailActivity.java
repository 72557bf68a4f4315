/*
 * Shows one talent's detail as a web page with JavaScript on, loading a URL built from the
 * talentId extra and keeping a loading indicator up until onPageFinished dismisses it.
 */
package com.valrerel.zft.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.view.TitleView;

public class HrDetailActivity extends BaseActivity {
	private WebView webView;
	private TitleView titleView;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_logistics_query);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TitleView) findViewById(R.id.view_title);
		titleView.setTitle("人才详情");
		webView.getSettings().setJavaScriptEnabled(true);

		// The talentId extra (the person's userId) is appended unchanged to the query string.
		String url = "http://api.example/mobi/hr/getHRDesc?userId=";

		// A missing extra appends the text "null", since Java string concatenation turns null into
		// that word.
		url += getIntent().getStringExtra("talentId");
		show("正在加载...");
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
