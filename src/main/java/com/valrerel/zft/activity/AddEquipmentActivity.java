/*
 * Screen for adding an equipment listing with optional photos. Tapping a grid cell records its
 * position and opens an action sheet; the chosen camera or gallery intent returns through
 * onActivityResult, which hands the request code and result intent to the WriteImage task through
 * the shared fields status and dat. That task compresses the picture into one fixed file and, on
 * success, uploadImg posts it with request code 1. onResponse then stores the uploaded image at
 * the recorded position. Tapping the add button validates the form and posts it with code 2, and a
 * successful save broadcasts AddFabricEvent and closes the screen.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 添加设备
 */
public class AddEquipmentActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener,
		AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Request code of the last accepted pick (2 camera, 3 or 4 gallery), read by WriteImage to
	 * find the source file.
	 */
	private int status;
	private EditText  et_name, et_phone, et_price, et_person, et_desc;
	private File image;
	private TextView tv_aab_add;
	private GridView gridview;
	/**
	 * Uploaded images in grid order; shared with the adapter, so changes need
	 * notifyDataSetChanged().
	 */
	private List<CommentImage> lists;
	private ImageSelectAdapter adapter;
	private int loadType;
	/**
	 * Grid position tapped last; decides whether the next uploaded image is appended or replaces
	 * an entry.
	 */
	private int current;
	/**
	 * Result intent of the last gallery pick, read in the background task.
	 */
	private Intent dat;
	private Context context;
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFl();
		}
	};

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_add_equiment);
		context=this;
		init();
	}

	private void init() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_price = (EditText) findViewById(R.id.et_price);
		et_person = (EditText) findViewById(R.id.et_person);
		et_desc = (EditText) findViewById(R.id.et_desc);
		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		gridview = (GridView) findViewById(R.id.gridview_ab);
		lists=new ArrayList<CommentImage>();
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter=new ImageSelectAdapter(this, lists);
		gridview.setAdapter(adapter);
		tv_aab_add.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
	}

	/**
	 * Name, phone, price and contact person are required; the description may be empty.
	 */
	private void add() {
		if (!StringUtils.isEmpty(et_name.getText().toString()) && !StringUtils.isEmpty(et_phone.getText().toString())
				&& !StringUtils.isEmpty(et_price.getText().toString())
				&& !StringUtils.isEmpty(et_person.getText().toString()) ){
			RequestParams rp = new RequestParams();
			rp.put("userId", ((LoginModel)SharedUtil.getSharedPObject("loginModel", "", context)).getId());
			rp.put("name", et_name.getText().toString());
			rp.put("contactName", et_person.getText().toString());
			rp.put("contactMobile", et_phone.getText().toString());
			rp.put("desc", et_desc.getText().toString());
			// A price that is not a number (such as a lone ".") is refused before sending.
			try {
				rp.put("price", Float.parseFloat(et_price.getText().toString()));
			} catch (NumberFormatException e) {
				showToast("请输入正确的价格");
				disMiss();
				return;
			}
			// Joins the uploaded image names with commas and strips the trailing one, e.g. names
			// "a" and "b" give "a,b"; with no images the value sent is "".
			String img="";
			for (CommentImage image : lists) {
				img+=image.getImageUrl()+",";
			}
			if(img.length()>0){
				img=img.substring(0,img.length()-1);
			}
			rp.put("images", img);
			Type types = new TypeToken<BaseResult<String>>() {
			}.getType();
			HttpTool.HttpPost(2, context, "http://textile.example/mobi/equipment/addEquipment", rp, this, types);
		} else {
			showToast("带*号为必填项");
			disMiss();
		}
	}

	/**
	 * Request code 1 is an image upload, code 2 the form submission.
	 */
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		showSuccessFl();
		loadType = 0;
		CommentImage commentImage;
		switch (requsetCode) {
		case 1:
			// The cell's display path is the server's url and the value later sent in "images" is
			// the server's name.
			BaseResult<ImageDto> result1 = (BaseResult<ImageDto>) result;
			if (resultStatus) {
				commentImage =new CommentImage();
				commentImage.setImgPath(result1.getResult().getUrl());
				commentImage.setImageUrl(result1.getResult().getName());
				// Tapping one past the last image appends; e.g. with two images, position 2 adds a
				// third, while position 0 replaces the first.
				if(current==lists.size()){
					lists.add(commentImage);
				}else {
					lists.set(current,commentImage);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			BaseResult<String> result2 = (BaseResult<String>) result;
			// Other screens listening for AddFabricEvent are told before this one closes; the
			// server message is shown either way.
			if (result2.isOk()) {
				EventBus.getDefault().post(new AddFabricEvent());
				finish();
			}
			Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 点击处理事件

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
	public void onFailure() {
		disMiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered before the sheet opens, because the upload result arrives asynchronously and
		// needs the tapped position.
		current=position;
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(this).show();

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Both options write through external storage, so neither is offered when it is not
		// mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg in the storage root, the same path WriteImage
				// later reads for request code 2.
				image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);// 采用ForResult打开
			} else if (index == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// KitKat and later get code 4, resolved with ImageTools.uriToPath; older versions
				// get code 3, resolved by querying the MediaStore DATA column.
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

	/**
	 * Folder the compressed image is written to before upload.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";

	// 点击一张图片或拍照的处理事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			// status and dat must be set before execute(), since the task reads them instead of
			// taking parameters.
			status = requestCode;
			dat = data;
			new WriteImage().execute();
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> prant, View view, int index, long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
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
			// Every source is compressed into the same idcardImg file in newpic, so each new pick
			// overwrites the previous one before it is uploaded.
			boolean writeg = false;
			if (status == 3) // 表示要从相册选择
			{
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(dat.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				writeg = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);
			} else if (status == 4) {
				writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(context, dat.getData()), newpic,
						"idcardImg", 100);
			} // 表示要拍照
			else if (status == 2) {
				writeg = ImageTools.writeCompressImage2File(Environment.getExternalStorageDirectory() + "/temp.jpg",
						newpic, "idcardImg", 100);
			}
			// Returns a flag string instead of a boolean because the task's result type is String.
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
			// Only "y" starts the upload; any other result reports that saving the picture failed.
			if (!StringUtils.isEmpty(result)) {
				if (result.equals("y")) {
					uploadImg();
				} else {
					showToast("图片保存失败!");
				}

			}
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImg() {
		// Reads the fixed output file of WriteImage, so this must run only after that task reports
		// success.
		image = new File(newpic + "/" + "idcardImg" + ".jpg");
		if (image != null) {
			try {
				show("正在上传");
				RequestParams files = new RequestParams();
				files.put("image", image);
				Type types=new TypeToken<BaseResult<ImageDto>>(){}.getType();
				HttpTool.HttpPost(1, this, "http://textile.example/mobi/image/saveImage", files, this, types);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				disMiss();
			}
		}
	}

}
