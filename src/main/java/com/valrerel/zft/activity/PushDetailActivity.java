/*
 * Fetches the detail of one push, identified by the push_id Intent extra, with a single POST
 * (request code 0). On success it fills the number, date and person fields and builds adapters for
 * the receiver list and the image list. Tapping any receiver row opens MyOfferActivity for the
 * same push. Both failure paths show an error view whose retry repeats the same request.
 */
package com.valrerel.zft.activity;

import android.content.Intent;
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
import com.valrerel.zft.activity.update.MyOfferActivity;
import com.valrerel.zft.adapter.PushDetailGetPeopleAdapter;
import com.valrerel.zft.adapter.PushDetailImageAdapter;
import com.valrerel.zft.model.update.PushDetailDto;
import com.valrerel.zft.view.NoScrollListView;

public class PushDetailActivity extends BaseActivity implements
		HttpResponseInterface {
	private TextView tsbh;// 推送编号
	private TextView tsrq;// 推送日期
	private TextView tsry;// 推送人员
	private NoScrollListView imglv;
	private NoScrollListView getpeoplelv;
	private String pushId = "";// 推送id
	private PushDetailDto pushDetailDto;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_pushdetail);
		pushId = getIntent().getStringExtra("push_id");
		// Placeholder until a successful response replaces it with the server's object.
		pushDetailDto = new PushDetailDto();
		initView();
		show("");
		loadData();
	}

	/**
	 * Retry shows the loading frame and then sends the same pushId request again.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadData();
		}
	};

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("pushId", pushId + "");
		HttpTool.HttpPost(0, PushDetailActivity.this,
				"http://api.example/mobi/push/getFabPushDetail", params, PushDetailActivity.this,
				new TypeToken<BaseResult<PushDetailDto>>() {
				}.getType());
	}

	private void initView() {
		tsbh = (TextView) findViewById(R.id.tv_bh);
		tsrq = (TextView) findViewById(R.id.tv_rq);
		tsry = (TextView) findViewById(R.id.tv_tsry);
		imglv = (NoScrollListView) findViewById(R.id.pushimage_lv);
		getpeoplelv = (NoScrollListView) findViewById(R.id.pushgetpeopel_lv);
		// Every row opens the same screen with is_me false and this screen's pushId; the tapped
		// position and id are not passed on.
		getpeoplelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PushDetailActivity.this,
						MyOfferActivity.class);
				intent.putExtra("is_me", false);
				intent.putExtra("push_id", pushId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				// A new adapter is set on each successful response, so a reload replaces the list
				// contents instead of appending to them.
				BaseResult<PushDetailDto> mBaseResult = (BaseResult<PushDetailDto>) result;
				if (mBaseResult.isOk()) {
					pushDetailDto = mBaseResult.getResult();
					tsbh.setText(pushDetailDto.getPushNo());
					tsrq.setText(pushDetailDto.getCreateTime());
					tsry.setText(pushDetailDto.getName());
					getpeoplelv.setAdapter(new PushDetailGetPeopleAdapter(
							PushDetailActivity.this, pushDetailDto
									.getReceivers()));
					imglv.setAdapter(new PushDetailImageAdapter(
							PushDetailActivity.this, pushDetailDto.getItems()));
				}
			} else {
				// When the status is false, the toast and the retry view are both shown; onFailure
				// below shows only the retry view.
				showToast("很抱歉，出错了哦~，请稍后再试!");
				showError(null, tryloadOnClickListener);
			}
			break;

		}
	}

	@Override
	public void onFailure() {
		showError(null, tryloadOnClickListener);
	}
}
