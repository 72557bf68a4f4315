/*
 * Collects an organization application: a type picked from a three-item dialog, a company name, a
 * contact name, a phone number, and one image in each of two grids, which are then posted as a
 * form. Tapping the first cell of either grid records the target list in imageadd and opens an
 * action sheet for the camera or a picker. onActivityResult stores the request code and intent in
 * fields, and WriteImage compresses the picture into one fixed file under newpic. On success,
 * uploadImg posts that file with request code 1, and onResponse puts the returned image into the
 * list chosen by imageadd and current. The right title button submits the form with request code 0
 * and closes the screen once the server answers ok.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ListView;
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
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.model.CommentImage;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own callback for HTTP replies, taps on both grids and action sheet buttons, so
 * each handler must tell its sources apart by request code, view id or button index.
 */
public class ToApplicationActivity extends BaseActivity implements
		HttpResponseInterface, AdapterView.OnItemClickListener,
		ActionSheet.ActionSheetListener {
	private TextView sp_type;
	private EditText et_phone;
	private EditText org_name;
	private EditText edt_name;
	/**
	 * Sent as orgType; it is one more than the picked row, so it starts at 1 to match the first
	 * entry when the dialog is never opened.
	 */
	private int secondType = 1;
	private Context context;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_to_app);
		context = this;
		init();
	}

	/**
	 * 展示popupwindow
	 */
	public void showPopupWindow() {
		List<String> names = new ArrayList<String>();
		names.add("供应商");
		names.add("服装企业");
		names.add("专业院校");
		View view = getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter = new OneTextAdapter(names, this);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog = new CustomDialog.Builder(this)
				.setContentView(view).create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item id is used as the list index, so picking the third row shows that name
				// and sets secondType to 3.
				sp_type.setText(onetextadapter.getItem((int) id).toString());
				secondType = (int) id + 1;
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	private GridView gridview, gridview2;
	private List<CommentImage> lists;
	private List<CommentImage> lists2;
	private ImageSelectAdapter gridadapter;
	private ImageSelectAdapter gridadapter2;

	/**
	 * 初始化界面及监听器
	 */
	private void init() {
		sp_type = (TextView) findViewById(R.id.sp_type);
		org_name = (EditText) findViewById(R.id.org_name);
		edt_name = (EditText) findViewById(R.id.edt_name);
		et_phone = (EditText) findViewById(R.id.edt_phone);
		sp_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupWindow();
			}
		});
		gridview = (GridView) findViewById(R.id.gridview_ab);
		lists = new ArrayList<CommentImage>();
		// A transparent selector hides the default highlight on tapped cells.
		gridview.setSelector(new ColorDrawable(0));
		// Each adapter is given the same list object that onResponse later changes before calling
		// notifyDataSetChanged.
		gridadapter = new ImageSelectAdapter(this, lists, true);
		gridview.setAdapter(gridadapter);
		gridview.setOnItemClickListener(this);
		gridview2 = (GridView) findViewById(R.id.gridview_ab2);
		lists2 = new ArrayList<CommentImage>();
		gridview2.setSelector(new ColorDrawable(0));
		gridadapter2 = new ImageSelectAdapter(this, lists2, true);
		gridview2.setAdapter(gridadapter2);
		gridview2.setOnItemClickListener(this);
	}

	/**
	 * The grid position last tapped, read in onResponse to choose between adding and replacing.
	 */
	private int current;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The target list is fixed here because the upload reply arrives later in onResponse,
		// which needs it to pick a list.
		if (parent.getId() == gridview.getId()) {
			imageadd = YYZZ;
		} else {
			imageadd = ZZJGDMZ;
		}
		// Only position 0 opens the sheet, which keeps each list to at most one image.
		if (position > 0) {
			showToast("只能上传一张图片");
		} else {
			current = position;
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		}
	}

	/**
	 * 提交申请
	 */
	private void add() {
		// The progress view is shown before validation, so every early return below must dismiss
		// it.
		show("正在提交");

		if (StringUtils.isEmpty(org_name.getText().toString())) {
			showToast("请填写公司名称");
			disMiss();
			return;
		}

		if (StringUtils.isEmpty(edt_name.getText().toString())) {
			showToast("请填写名称");
			disMiss();
			return;
		}

		if (StringUtils.isEmpty(et_phone.getText().toString())) {
			showToast("请填写联系方式");
			disMiss();
			return;
		}

		// Both lists need an image, and only element 0 of each is sent.
		if (lists.isEmpty() || lists2.isEmpty()) {
			showToast("请上传营业执照和组织机构代码证");
			disMiss();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("orgType", secondType + "");

		params.put("comName", org_name.getText().toString());

		params.put("name", edt_name.getText().toString());

		params.put("mobile", et_phone.getText().toString());

		// imageUrl holds the name returned by the upload, not its URL.
		params.put("businessLicence", lists.get(0).getImageUrl());

		params.put("organizationCode", lists2.get(0).getImageUrl());

		// Request code 0 routes the reply to the first case in onResponse, and the TypeToken
		// supplies the generic type the reply is parsed into.
		HttpTool.HttpPost(0, context, "http://textile.example/mobi/member/registApply", params, this,
				new TypeToken<BaseResult<String>>() {
				}.getType());
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		add();
	}

	@Override
	public void onLeftTextClick() {
		super.onLeftTextClick();
		finish();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Runs for both request codes, so either a submit or an upload dismisses the progress
		// view.
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
			case 0:
				BaseResult<String> result1 = (BaseResult<String>) result;
				// Submission success is read from the parsed result, while the upload case below
				// checks resultStatus.
				if (result1.isOk()) {
					showToast("申请提交成功");
					finish();
				} else {
					showToast("申请提交失败");
				}
				break;
			case 1:
				BaseResult<ImageDto> br = (BaseResult<ImageDto>) result;
				if (resultStatus) {
					// The returned url becomes the display path, and the returned name is stored
					// as both image and imageUrl.
					CommentImage ci = new CommentImage();
					ci.setImgPath(br.getResult().getUrl());
					ci.setImage(br.getResult().getName());
					ci.setImageUrl(br.getResult().getName());
					switch (imageadd) {
						case YYZZ:
							// Appends when current equals the size, otherwise replaces: with an
							// empty list and current 0 it adds, and a later pick at 0 with size 1
							// overwrites, so the list stays at one image.
							if (current == lists.size()) {
								lists.add(ci);
							} else {
								lists.set(current, ci);
							}
							gridadapter.notifyDataSetChanged();
							break;

						case ZZJGDMZ:
							if (current == lists2.size()) {
								lists2.add(ci);
							} else {
								lists2.set(current, ci);
							}
							gridadapter2.notifyDataSetChanged();
							break;
					}
				} else {
					Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
				}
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
		// Both the camera output and the compressed copy are written to external storage, so
		// nothing starts unless it is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a fixed temp.jpg, which the background task reads by path
				// for request code 2.
				image = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);
			} else if (index == 1) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				// API 19 and up use code 4, whose URI is turned into a path by
				// ImageTools.uriToPath; older versions use code 3, which queries the MediaStore
				// DATA column directly.
				if (Build.VERSION.SDK_INT >= 19) {
					startActivityForResult(getImage, 4);
				} else {
					startActivityForResult(getImage, 3);
				}
			}
		} else {
			showToast("SD卡不可用，请检查SD卡是否插入");
		}

	}

	private Intent dat;
	private int status;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored; the code and intent go into fields because the
		// background task reads them later.
		if (resultCode == Activity.RESULT_OK) {
			status = requestCode;
			dat = data;
			new WriteImage().execute();
		}
	}

	/**
	 * Resolves and compresses the picked image off the UI thread, then reports "y" or "n" so
	 * onPostExecute can decide whether to upload.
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
			if (status == 3) {
				Uri selectedImage = dat.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// Each branch writes to the same name in newpic, which uploadImg then opens.
				writeg = ImageTools.writeCompressImage2File(picturePath, newpic,
						"idcardImg", 100);
			} else if (status == 4) {
				writeg = ImageTools.writeCompressImage2File(
						ImageTools.uriToPath(ToApplicationActivity.this,
								dat.getData()), newpic, "idcardImg", 100);
			} else if (status == 2) {
				writeg = ImageTools.writeCompressImage2File(
						Environment.getExternalStorageDirectory()
								+ "/temp.jpg", newpic, "idcardImg", 100);
			}
			if (writeg) {
				return "y";
			} else {
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			disMiss();
			// Only "y" triggers the upload; "n" shows a save-failure toast.
			if (!StringUtils.isEmpty(result)) {
				if (result.equals("y")) {
					uploadImg();
				} else {
					showToast("图片保存失败!");
				}
			}
		}
	}

	private final int YYZZ = 1;
	private final int ZZJGDMZ = 2;
	// 当前选择图片所属的列表：1 为营业执照，2 为组织机构代码证
	private int imageadd = 0;

	public void uploadImg() {
		// This path has to match the directory and name WriteImage writes to; each pick overwrites
		// the one file.
		image = new File(newpic + "/" + "idcardImg" + ".jpg");
		if (image != null) {
			RequestParams params;
			try {
				show("正在上传");
				params = new RequestParams();
				// put with a File can throw FileNotFoundException, and the catch dismisses the
				// progress view shown just above; request code 1 routes the reply to the image
				// case.
				params.put("image", image);
				HttpTool.HttpPost(1, this, "http://textile.example/mobi/image/saveImage", params,
						this, new TypeToken<BaseResult<ImageDto>>() {
						}.getType());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				disMiss();
			}
		}
	}

	private File image;
	/**
	 * Directory on external storage that holds the compressed image before upload.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + "中纺通";
}
