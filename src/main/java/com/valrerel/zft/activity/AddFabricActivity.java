/*
 * Collects a fabric listing from a form and posts it, with at most one picture uploaded first.
 * Tapping the first grid cell opens an action sheet. Choosing the camera or the gallery starts an
 * activity, and onActivityResult keeps that result in status and dat. WriteImage then compresses
 * the chosen image into a fixed file under newpic on a background thread, and on success uploadImg
 * posts it with request code 1. onResponse stores the returned image in lists at current; the
 * submit button calls add, which posts the form with request code 2, and on success it posts
 * AddFabricEvent and finishes.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.ImageSelectAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.event.AddFabricEvent;
import com.valrerel.zft.model.CommentImage;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 添加面料
 * 
 */
public class AddFabricActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener,
		AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener {

	private Context context;

	private EditText et_name, et_people, et_phone, et_price, et_stock, et_desc;

	private TextView tv_aab_add;
	private GridView gridview;
	private ImageSelectAdapter adapter;
	private List<CommentImage> lists;

	// 添加图片相关
	private File image;
	/**
	 * Result intent kept by onActivityResult so that WriteImage can read its data URI on the
	 * worker thread.
	 */
	private Intent dat;
	/**
	 * Request code of the last successful picker result: 2 for camera, 3 or 4 for gallery;
	 * WriteImage branches on it.
	 */
	private int status;
	/**
	 * Grid position chosen in onItemClick; onResponse appends when it equals lists.size() and
	 * replaces that entry otherwise.
	 */
	private int current;
	/**
	 * WriteImage writes the compressed picture here under the name idcardImg, and uploadImg reads
	 * newpic + "/idcardImg.jpg", so both must keep the same name.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_add_fabric);
		context = this;

		init();

	}

	private void init() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_people = (EditText) findViewById(R.id.et_people);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_price = (EditText) findViewById(R.id.et_price);
		et_stock = (EditText) findViewById(R.id.et_stock);
		et_desc = (EditText) findViewById(R.id.et_desc);

		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		// Role type 3 gets the blue button background; other roles keep the layout default.
		if (AppContext.roleType == 3) {
			tv_aab_add.setBackgroundResource(R.drawable.btn_blue);
		}
		tv_aab_add.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview_ab);
		// The same list instance is handed to the adapter, so changes made in onResponse only show
		// after notifyDataSetChanged.
		lists = new ArrayList<CommentImage>();
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageSelectAdapter(this, lists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	// 添加面料
	private void add() {
		// Name, phone, stock and contact person are required; price and description may be empty.
		// disMiss closes the progress dialog that onClick opened before calling add.
		if (StringUtils.isEmpty(et_name.getText().toString()) || StringUtils.isEmpty(et_phone.getText().toString())
				|| StringUtils.isEmpty(et_stock.getText().toString())
				|| StringUtils.isEmpty(et_people.getText().toString())) {
			showToast("带*号为必填项");
			disMiss();
		} else {
			RequestParams params = new RequestParams();
			// Reads the login stored in shared preferences, so a login must have been saved before
			// this screen submits.
			LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

			params.put("orgId", loginModel.getOrgId());
			params.put("proName", et_name.getText().toString());
			params.put("mobi", et_phone.getText().toString());
			params.put("name", et_people.getText().toString());
			params.put("elements", et_desc.getText().toString());
			// An empty price is sent as a fixed text instead of a number.
			if (et_price.getText().toString().equals("")) {
				params.put("price", "面议");
			} else {
				params.put("price", et_price.getText().toString());
			}
			params.put("stock", et_stock.getText().toString());
			String images = "";
			// Joins image names with commas and trims the last one: names a and b give "a,b," and
			// then "a,b"; with no images pic is an empty string.
			for (CommentImage commentImage : lists) {
				images += commentImage.getImageUrl() + ",";
			}
			if (images.length() > 0) {
				images = images.substring(0, images.length() - 1);
			}
			params.put("pic", images);
			// Request code 2 routes the reply to the add branch of onResponse.
			HttpTool.HttpPost(2, context, "http://api.example/mobi/fabric/addActuals", params, this,
					new TypeToken<BaseResult<String>>() {
					}.getType());

		}
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// The dialog is dismissed for every reply, whichever request it answers.
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 2:
			BaseResult<String> addResult = (BaseResult<String>) result;
			if (addResult.isOk()) {
				EventBus.getDefault().post(new AddFabricEvent());
				finish();
			}
			// The server message is shown whether or not the add succeeded.
			Toast.makeText(this, addResult.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			BaseResult<ImageDto> imageResult = (BaseResult<ImageDto>) result;
			if (resultStatus) {
				CommentImage commentImage = new CommentImage();
				// The URL goes into imgPath while both image and imageUrl get the name; add sends
				// imageUrl.
				commentImage.setImgPath(imageResult.getResult().getUrl());
				commentImage.setImage(imageResult.getResult().getName());
				commentImage.setImageUrl(imageResult.getResult().getName());
				// With an empty list and current 0 the image is appended; with one image and
				// current 0 it replaces that image.
				if (current == lists.size()) {
					lists.add(commentImage);
				} else {
					lists.set(current, commentImage);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only position 0 opens the picker, so lists holds at most one image.
		if (position > 0) {
			showToast("只用传一张图片");
		} else {
			current = position;

			// The theme is set before the builder runs so the action sheet takes that style.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(this).show();

		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// Both options need mounted external storage, because the camera output and the compressed
		// copy are both written there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size output to temp.jpg, which WriteImage reads back
				// for request code 2.
				image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);
			} else if (index == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// KitKat and later use code 4, resolved through ImageTools.uriToPath; older
				// versions use code 3, resolved by a MediaStore DATA query.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves status and dat unchanged and starts no task.
		if (resultCode == RESULT_OK) {
			status = requestCode;
			dat = data;
			new WriteImage().execute();
		}
	}

	public void uploadImg() {
		// Points at the file WriteImage has just written, so each upload sends the most recently
		// compressed picture.
		image = new File(newpic + "/" + "idcardImg" + ".jpg");
		if (image != null) {
			try {
				show("正在上传");
				RequestParams params = new RequestParams();
				params.put("image", image);
				HttpTool.HttpPost(1, this, "http://api.example/mobi/image/saveImage", params, this,
						new TypeToken<BaseResult<ImageDto>>() {
						}.getType());
			} catch (FileNotFoundException e) {
				// RequestParams.put throws this when the file does not exist; the dialog shown
				// above is then closed.
				e.printStackTrace();
				disMiss();
			}
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Does the compression off the UI thread and reports "y" or "n"; onPostExecute runs on the UI
	 * thread and starts the upload only on "y".
	 */
	public class WriteImage extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			show("正在处理图片");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean writeg = false;
			// For code 3 the file path comes from the DATA column of the first row the resolver
			// returns.
			if (status == 3) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(dat.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				writeg = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);
			} else if (status == 4) {
				writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(AddFabricActivity.this, dat.getData()),
						newpic, "idcardImg", 100);
			} else if (status == 2) {
				writeg = ImageTools.writeCompressImage2File(
						Environment.getExternalStorageDirectory() + "/temp.jpg", newpic, "idcardImg", 100);
			}
			// A failed write or an unknown status both give "n".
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

}
