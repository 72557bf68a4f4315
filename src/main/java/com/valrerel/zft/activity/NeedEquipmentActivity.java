/*
 * Collects an equipment request (a name, a type chosen in a radio group, a description and one
 * picture) and posts it to the server. The picture is handled in steps. The action sheet launches
 * the camera (request 2) or a gallery picker (request 3 below KitKat, 4 from KitKat).
 * onActivityResult stores the code and intent in status and dat. WriteImage then compresses the
 * chosen image into a fixed file, and uploadImg sends that file with request code 1. onResponse
 * keeps the returned URL in img, which add() requires before it will post with request code 2.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.ActionSheet.ActionSheetListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 设备需求,
 */
public class NeedEquipmentActivity extends BaseActivity implements HttpResponseInterface, OnClickListener, ActionSheetListener, OnCheckedChangeListener {
	private RadioGroup rdg;
	private EditText edt_name;
	private ImageView img_anf;
	private EditText et_desc;
	private TextView tv_aab_add;
	private Context context;
	/**
	 * Server URL of the uploaded picture; it stays empty until a code-1 response succeeds, and
	 * add() refuses to submit while it is empty.
	 */
	private String img = "";
	/**
	 * 1 sends the rental type and any other value sends the shared type; it starts at 1, so rental
	 * is sent if the radio group is never touched.
	 */
	private int secondType = 1;
	/**
	 * Intent returned by the picker; WriteImage reads it on a background thread for status 3 and
	 * 4.
	 */
	private Intent dat;
	/**
	 * Request code of the last accepted picker result (2 camera, 3 gallery below KitKat, 4 gallery
	 * from KitKat); WriteImage branches on it.
	 */
	private int status;
	private File image;// 上传需要用到的图片地址对象

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_need_equipment);
		context = this;
		init();
	}

	private void init() {
		rdg = (RadioGroup) findViewById(R.id.rdg);
		rdg.setOnCheckedChangeListener(this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		img_anf = (ImageView) findViewById(R.id.img_anf);
		img_anf.setOnClickListener(this);
		et_desc = (EditText) findViewById(R.id.et_desc);
		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		tv_aab_add.setOnClickListener(this);

	}

	/**
	 * Every early exit calls disMiss because onClick shows the progress dialog before calling
	 * add(); on the posting path the dialog is closed in onResponse or onFailure instead.
	 */
	private void add() {
		if (StringUtils.isEmpty(edt_name.getText().toString())) {
			showToast("请填写名称");
			disMiss();
		} else if (StringUtils.isEmpty(img)) {
			showToast("请上传图片");
			disMiss();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
			params.put("name", edt_name.getText().toString());
			if (secondType == 1) {
				params.put("type", "租赁");
			} else {
				params.put("type", "合租");
			}
			params.put("remark", et_desc.getText().toString());
			params.put("pic", img);
			// Request code 2 routes the reply to the second branch of onResponse, and the
			// TypeToken tells HttpTool to parse the body as BaseResult<String>.
			HttpTool.HttpPost(2, context, "http://server.example/mobi/require/addMachineRequire", params, this,
					new TypeToken<BaseResult<String>>() {
                    }.getType());
		}
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		// The list screen is opened with pageType 1; the expert screen opens the same list with 3.
		Intent intent = new Intent(this, NeedListActivity.class);
		intent.putExtra("pageType", 1);
		startActivity(intent);
	}


	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// The dialog is closed first, whichever request answered.
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
			case 1:
				@SuppressWarnings("unchecked")
				BaseResult<ImageDto> imgResult = (BaseResult<ImageDto>) result;
				if (resultStatus) {
					// Only the URL is kept, so a second upload replaces the first and the request
					// carries one picture.
					img = imgResult.getResult().getUrl();
					ImageLoader.getInstance().displayImage(img, img_anf); // 异步加载图片
				} else {
					showToast("上传图片失败！");
				}
				break;
			case 2:
				//添加设备需求
				@SuppressWarnings("unchecked")
				BaseResult<String> result2 = (BaseResult<String>) result;
				// The server message is shown in both outcomes; on success it appears as the
				// screen closes.
				if (result2.isOk()) {
					finish();
				}
				showToast(result2.getMessage());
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
			case R.id.img_anf:
				// The theme is set before the sheet is built so that the sheet picks up that
				// style.
				setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet.createBuilder(this, getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("拍照", "从相册选择")
						.setCancelableOnTouchOutside(true).setListener(this).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// Both sources need mounted external storage, since the camera writes temp.jpg there and
		// the compressed copy is written under newpic.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 启动拍照,并保存到临时文件
			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full picture to this file; for status 2, WriteImage reads
				// the same path back.
				image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);
			} else if (index == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// The request code records the platform version, so WriteImage can choose between
				// a MediaStore DATA query (3) and ImageTools.uriToPath (4) to turn the returned
				// URI into a path.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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
		// Cancelled picks are ignored, and status and dat keep their earlier values.
		if (resultCode == Activity.RESULT_OK) {
			// 让WriteImage任务启动
			status = requestCode;
			dat = data;
			new WriteImage().execute();
		}
	}

	/**
	 * Folder for the compressed copy. WriteImage writes idcardImg here and uploadImg reads
	 * newpic/idcardImg.jpg, so these names must stay in step.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";

	/**
	 * Runs the file work off the UI thread and reports "y" or "n" to onPostExecute, which runs on
	 * the UI thread and either starts the upload or shows an error.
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
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(dat.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				writeg = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);

			} else if (status == 4) {
				// status==4即Android4.4及以上版本
				writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(
						NeedEquipmentActivity.this, dat.getData()), newpic, "idcardImg", 100);
			} else if (status == 2) {
				// Camera case: the path must match the temp.jpg file given to the camera in
				// onOtherButtonClick.
				writeg = ImageTools.writeCompressImage2File(Environment
						.getExternalStorageDirectory() + "/temp.jpg", newpic, "idcardImg", 100);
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
			// doInBackground only returns "y" or "n", so "n" is reported as a save failure.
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
        // The path is rebuilt from newpic plus the fixed name, matching what WriteImage has just
        // written.
        image = new File(newpic + "/" + "idcardImg" + ".jpg");
        if (image != null) {
            try {
                show("正在上传");
                RequestParams params = new RequestParams();
                // Putting a File into RequestParams can throw FileNotFoundException; the catch
                // closes the upload dialog so it does not stay on screen.
                params.put("image", image);
                HttpTool.HttpPost(1, this, "http://server.example/mobi/image/saveImage", params, this,
                        new TypeToken<BaseResult<ImageDto>>() {
                        }.getType());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                disMiss();
            }
        }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id rather than checkedId; any button other than rdb_1
		// or rdb_2 leaves secondType unchanged.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.rdb_1:
				secondType = 1;
				break;
			case R.id.rdb_2:
				secondType = 2;
				break;
		}
	}
}
