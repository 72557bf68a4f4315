/*
 * Edits the logged-in user's resume. The screen loads under request code 3, and sex is picked from
 * a two-item dialog. The four text fields are edited in UpdateTextInfoActivity under request codes
 * 5 to 8. The avatar comes from the camera (code 2) or the gallery (code 3 or 4). WriteImage
 * compresses the picked image into a fixed file under newpic, and uploadImg sends it under code 1,
 * storing the returned URL in img. The isChange and imgChange flags mark unsaved edits: they allow
 * the title's right text to submit under code 2, and they make back ask before leaving.
 */
package com.valrerel.zft.activity.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.valrerel.zft.activity.UpdateTextInfoActivity;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.ResumeDto;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置个人信息
 */

public class MyResumeActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener,
		ActionSheet.ActionSheetListener {

	private File image;

	/**
	 * Directory on external storage where WriteImage writes the compressed avatar named idcardImg.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";

	/**
	 * Picker result Intent kept for WriteImage, which reads it on a background thread.
	 */
	private Intent dat;

	/**
	 * Request code of the last image result: 2 camera, 3 older gallery, 4 KitKat-and-later
	 * gallery; it chooses how WriteImage finds the source path.
	 */
	private int status;

	private TitleView view_title;

	private TextView tv_phone, // 介绍
			tv_name, // 姓名
			tv_post, // 岗位或专业
			tv_sex,// 性别
			tv_level,
			tv_company,
			tv_postts, tv_companyts, tv_phonets, tv_namets, tv_levelts;// 各项的提示文字
	private ImageView iv_user_img;

	/**
	 * URL returned by the upload; it is sent as logo only when imgChange is set.
	 */
	private String img = "";

	private Context context;

	/**
	 * Set by any text or sex edit; imgChange is set by an image pick.
	 */
	private boolean isChange = false;
	private boolean imgChange = false;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_person_info);
		context = this;
		init();
		loadDate();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
		iv_user_img = (ImageView) findViewById(R.id.iv_user_img);
		iv_user_img.setOnClickListener(this);
		view_title = (TitleView) findViewById(R.id.view_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_postts = (TextView) findViewById(R.id.tv_postts);
		tv_companyts = (TextView) findViewById(R.id.tv_companyts);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phonets = (TextView) findViewById(R.id.tv_phonets);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_levelts = (TextView) findViewById(R.id.tv_levelts);

		tv_phonets.setText("介绍");
		tv_postts.setText("专业");
		tv_companyts.setText("所在院校");
		tv_company.setText(loginModel.getOrgName());
		findViewById(R.id.ly_name).setOnClickListener(this);
		findViewById(R.id.ly_post).setOnClickListener(this);
		findViewById(R.id.ly_phone).setOnClickListener(this);
		findViewById(R.id.ll_sex).setOnClickListener(this);
		findViewById(R.id.ly_level).setOnClickListener(this);

		findViewById(R.id.ll_sex).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_level).setVisibility(View.VISIBLE);
		// A roleTypeRoot of 17 gets the expert title and a 职称 label; any other value gets the
		// student title and 年级.
		if (AppContext.roleTypeRoot == 17) {
			view_title.setTitle("专家简历");
			tv_levelts.setText("职称");
		} else {
			view_title.setTitle("学生简历");
			tv_levelts.setText("年级");

		}
	}

	/**
	 * 加载数据
	 */
	public void loadDate() {
		// 存放请求参数
		RequestParams params = new RequestParams();
		params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
		// Request code 3 routes the reply to the case that fills the views.
		HttpTool.HttpPost(3, context, "http://api.example/mobi/hr/getHRDetail", params, this, new TypeToken<BaseResult<ResumeDto>>() {
		}.getType());
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		// Nothing is sent unless a field or the image changed.
		if (isChange || imgChange) {
			submit();
		}
	}

	private void submit() {
		show("");
		RequestParams params = new RequestParams();
		params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
		if (imgChange) {
			params.put("logo", img + "");
		}
		// Every text field is sent on each submit, whichever ones were edited.
		params.put("specialty", tv_post.getText().toString());
		params.put("name", tv_name.getText().toString());
		params.put("sex", tv_sex.getText().toString());
		params.put("level", tv_level.getText().toString());
		params.put("introduce", tv_phone.getText().toString());
		HttpTool.HttpPost(2, context, "http://api.example/mobi/hr/update", params, this, new TypeToken<BaseResult<ResumeDto>>() {
		}.getType());
	}

	@Override
	public void onBackPressed() {
		// Hardware back goes through onBackClick, so both back paths share the unsaved-changes
		// dialog.
		onBackClick();
	}

	@Override
	public void onBackClick() {
		if (!isChange && !imgChange) {
			super.onBackClick();
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setMessage("  修改尚未保存，是否退出？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
					MyResumeActivity.this.finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		// Upload reply: on success the URL is kept in img and shown at once in the avatar view.
		case 1:
			@SuppressWarnings("unchecked")
			BaseResult<ImageDto> result1 = (BaseResult<ImageDto>) result;
			if (resultStatus) {
				img = result1.getResult().getUrl();
				ImageLoader.getInstance().displayImage(img, iv_user_img);
			} else {
				showToast("上传图片失败！");
			}
			break;
		// Update reply: an ok result toasts success and closes the screen; the server message is
		// then toasted as well.
		case 2:
			@SuppressWarnings("unchecked")
			BaseResult<ResumeDto> result2 = (BaseResult<ResumeDto>) result;
			if (result2.isOk()) {
				showToast("修改成功");
				finish();
			}
			showToast(result2.getMessage());
			break;
		// Load reply: desc fills the introduction view (tv_phone) and Nianji_type fills the level
		// view.
		case 3:
			@SuppressWarnings("unchecked")
			BaseResult<ResumeDto> result3 = (BaseResult<ResumeDto>) result;
			if (result3.isOk()) {
				ImageLoader.getInstance().displayImage(result3.getResult().getLogo(), iv_user_img);
				tv_name.setText(result3.getResult().getName());
				tv_post.setText(result3.getResult().getSpecialty());
				tv_phone.setText(result3.getResult().getDesc());
				tv_sex.setText(result3.getResult().getSex());
				tv_level.setText(result3.getResult().getNianji_type());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		disMiss();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Both options need mounted external storage, because the camera output and the compressed
		// copy are written there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				/*
				 * 调用照相机，拍照成功后照片写入 temp.jpg
				 */
				image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);
			} else if (index == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// The gallery result uses code 4 from KitKat on and code 3 before it; WriteImage
				// resolves code 3 through the DATA column and code 4 through ImageTools.uriToPath.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					startActivityForResult(intent, 4);
				} else {
					startActivityForResult(intent, 3);
				}
			}
		} else {
			showToast("SD卡不可用，请检查SD卡是否插入");
		}
	}

	public class WriteImage extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			show("正在处理图片");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean writeg = false;

			if (status == 3) {

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Get the cursor
				Cursor cursor = getContentResolver().query(dat.getData(), filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imgDecodableString = cursor.getString(columnIndex);
				cursor.close();

				writeg = ImageTools.writeCompressImage2File(imgDecodableString, newpic,
						"idcardImg", 100);

			} else if (status == 4) {
				writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(MyResumeActivity.this, dat.getData()),
						newpic, "idcardImg", 100);
			} else if (status == 2) {
				// For the camera, the source is the temp.jpg passed to the camera as EXTRA_OUTPUT.
				writeg = ImageTools.writeCompressImage2File(Environment.getExternalStorageDirectory() + "/temp.jpg",
						newpic, "idcardImg", 100);
			}

			// The boolean becomes "y" or "n" for onPostExecute, which starts the upload only on
			// "y".
			return writeg ? "y" : "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			disMiss();

			if (!StringUtils.isEmpty(result)) {
				if (result.equals("y")) {
					uploadImg();
				} else {
					showToast("图片保存失败!");
				}
			}
		}
	}

	public void uploadImg() {
		// Rebuilds the compressed copy's path from the same directory and name passed to
		// writeCompressImage2File, with .jpg appended.
		image = new File(newpic + "/" + "idcardImg" + ".jpg");
		if (image != null) {
			try {
				show("正在上传");
				RequestParams params = new RequestParams();
				// Putting a File can throw FileNotFoundException; the catch closes the progress
				// dialog opened just above.
				params.put("image", image);
				HttpTool.HttpPost(1, this, "http://api.example/mobi/image/saveImage", params, this, new TypeToken<BaseResult<ImageDto>>() {
				}.getType());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				disMiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null || (requestCode == 2 && resultCode == RESULT_OK)) {
			// The save button appears for any result that carries an Intent, or a camera picture
			// (the camera writes temp.jpg and returns none), before its request code is checked.
			view_title.setRightInfoVisible(true);
			// Codes 5 to 8 carry the edited name, specialty, introduction and level back in the
			// "textInfo" extra.
			if (requestCode == 5) {
				isChange = true;
				tv_name.setText(data.getExtras().get("textInfo").toString());
			} else if (requestCode == 6) {
				isChange = true;
				tv_post.setText(data.getExtras().get("textInfo").toString());
			} else if (requestCode == 7) {
				isChange = true;

				tv_phone.setText(data.getExtras().get("textInfo").toString());
			} else if (requestCode == 8) {
				isChange = true;

				tv_level.setText(data.getExtras().get("textInfo").toString());
			} else if (resultCode == RESULT_OK) {
				imgChange = true;
				status = requestCode;
				dat = data;
				new WriteImage().execute();
			} 
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_img:
			// The action sheet theme is applied before building; its buttons come back to
			// onOtherButtonClick as index 0 (camera) and 1 (album).
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择")
					.setCancelableOnTouchOutside(true).setListener(this).show();
			break;
		case R.id.ly_name:
			Intent intent = new Intent(this, UpdateTextInfoActivity.class);
			intent.putExtra("title", "姓名");
			intent.putExtra("content", tv_name.getText());
			startActivityForResult(intent, 5);
			break;
		case R.id.ly_post:
			Intent intent1 = new Intent(this, UpdateTextInfoActivity.class);
			intent1.putExtra("title", "专业");
			intent1.putExtra("content", tv_post.getText());
			startActivityForResult(intent1, 6);
			break;
		case R.id.ll_sex:
			showPopupWindow();

			break;
		case R.id.ly_phone:
			Intent intent2 = new Intent(this, UpdateTextInfoActivity.class);
			intent2.putExtra("title", "介绍");
			intent2.putExtra("content", tv_phone.getText());
			startActivityForResult(intent2, 7);
			break;
		case R.id.ly_level:
			Intent intent3 = new Intent(this, UpdateTextInfoActivity.class);
			// A roleTypeRoot of 18 titles the editor 年级, and any other value titles it 职称.
			if (18 == AppContext.roleTypeRoot) {
				intent3.putExtra("title", "年级");
			} else {
				intent3.putExtra("title", "职称");
			}
			intent3.putExtra("content", tv_level.getText());
			startActivityForResult(intent3, 8);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void showPopupWindow() {
		List<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");
		// Sex is chosen in this dialog rather than a text editor; a pick sets isChange and shows
		// the save button right away.
		View dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
		final ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter oneTextAdapter = new OneTextAdapter(list, this);
		lv_group.setAdapter(oneTextAdapter);
		final CustomDialog dialog = new CustomDialog.Builder(this).setContentView(dialogview).setCancelable(true)
				.create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_sex.setText(oneTextAdapter.getItem(position).toString());
				isChange = true;
				view_title.setRightInfoVisible(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
