/*
 * Shows the signed-in user's profile from the stored login model and lets the user change the
 * avatar, name and phone, then posts the changes. A tap on the avatar opens an action sheet. The
 * camera or album result comes back through onActivityResult, which saves the source in status and
 * runs WriteImage to compress the picture into a fixed file under newpic. uploadImg then posts
 * that file, and the reply to request 1 stores the returned URL in img. Name and phone edits
 * return as requests 5 and 6 and set isChange. Saving posts request 2, and a successful reply
 * writes logo, name and mobile back into the stored model before the screen closes.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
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
import android.widget.ImageView;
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
import com.valrerel.zft.model.UserLoginDto;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.TitleView;

import java.io.File;
import java.io.FileNotFoundException;

public class PersonInfoActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, ActionSheet.ActionSheetListener { 
	private Context context;
	private ImageView iv_user_img;
	private TitleView view_title;
	private TextView tv_name,tv_phone,tv_company,tv_post;
	/**
	 * Starts empty and is replaced by the URL from the upload reply; submit sends a logo only when
	 * it is non-empty.
	 */
	private String img = "";
    private File image;
	/**
	 * Directory where WriteImage writes the compressed file "idcardImg" and from which uploadImg
	 * reads it back, so both must agree on directory and name.
	 */
	String newpic = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "中纺通";
	/**
	 * Saved by onActivityResult for WriteImage, which reads them later on a background thread;
	 * status 2 means camera, 3 album below KitKat, 4 album on KitKat and later.
	 */
	private Intent pickedData;
	/**
	 * isChange is set by name or phone edits and imgChange by a picked image; the activity never
	 * clears either, and both gate saving and the exit prompt.
	 */
	private boolean isChange;
	private boolean imgChange;
	private int status;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_person_info);
		context = this;
		init();
}
	private void init() {
		// The same "loginModel" key is read again in submit and rewritten in onResponse after a
		// successful update.
		LoginModel model = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
		iv_user_img = (ImageView) findViewById(R.id.iv_user_img);
		iv_user_img.setOnClickListener(this);
		view_title = (TitleView) findViewById(R.id.view_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ImageLoader.getInstance().displayImage(model.getLogo(), iv_user_img, OptionUtils.createOptionRoundIco());
		// Each view is only overwritten when the stored value is non-empty, otherwise the layout's
		// text stays.
		if (!StringUtils.isEmpty(model.getName())) {
			tv_name.setText(model.getName());
		}
		if (!StringUtils.isEmpty(model.getRoleName())) {
			tv_post.setText(model.getRoleName());
		}
		if (!StringUtils.isEmpty(model.getOrgName())) {
			tv_company.setText(model.getOrgName());
		}
		if (!StringUtils.isEmpty(model.getMobile())) {
			tv_phone.setText(model.getMobile());
		}
		findViewById(R.id.ly_name).setOnClickListener(this);
		findViewById(R.id.ly_phone).setOnClickListener(this);
	}
	
	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		// Save does nothing unless something changed; the progress shown here is dismissed in
		// onResponse or onFailure.
		if(isChange || imgChange){//保存
			show("正在保存");
			submit();
		}
	}

	/**
     * 提交信息
     */
    private void submit(){
        RequestParams params = new RequestParams();
        params.put("userId",((LoginModel) SharedUtil.getSharedPObject("loginModel","",context)).getId());
        // img holds the URL returned by the upload response, so the logo goes out only after an
        // image was picked and uploaded.
        if(imgChange && !StringUtils.isEmpty(img)) params.put("logo", img+"");
        // Name and mobile always go out from the text views, even when only the avatar changed.
        params.put("mobile",tv_phone.getText().toString());
		params.put("name",tv_name.getText().toString());
        // Request code 2 routes the reply to case 2 of onResponse, and the type token makes
        // HttpTool parse it as BaseResult<UserLoginDto>.
        HttpTool.HttpPost(2,context, "http://api.example/mobi/member/update",params, this,new TypeToken<BaseResult<UserLoginDto>>() {}.getType());
    }

	@Override
	public void onBackPressed() {
		onBackClick();
	}
	
	@Override
    public void onBackClick() {
		// With unsaved changes a non-cancelable dialog asks first; confirm finishes, cancel only
		// closes the dialog and stays.
		if(isChange || imgChange){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
	        builder.setCancelable(false);
	        builder.setTitle("提示");
	        builder.setMessage("  修改尚未保存，是否退出？");
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                finish();
	            }
	        });
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.create().show();
		}else{
			 super.onBackClick();
		}
    }
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Every reply first dismisses the progress that submit, uploadImg or WriteImage showed.
		disMiss();
		switch (requsetCode) {
		case 1:
			BaseResult<ImageDto> imgResult = (BaseResult<ImageDto>) result;
			if (resultStatus) {
				// Keeps the URL so a later save sends it as logo, and shows the new picture at
				// once.
				img = imgResult.getResult().getUrl();
				ImageLoader.getInstance().displayImage(img, iv_user_img);
			} else{
				showToast("上传图片失败！");
			}
			break;
		case 2:
			BaseResult<UserLoginDto> updateResult = (BaseResult<UserLoginDto>) result;
			// Only a successful reply with a body updates the stored model and closes; the logo
			// comes from the reply, so the store matches what the server saved. The server message
			// is toasted in either case.
			if (updateResult.isOk() && updateResult.getResult() != null) {//修改成功保存信息
                LoginModel model = (LoginModel) SharedUtil.getSharedPObject("loginModel","",this);
                model.setLogo(updateResult.getResult().getLogo());
                model.setName(updateResult.getResult().getName());
                model.setMobile(updateResult.getResult().getMobile());
                SharedUtil.setSharedPObject("loginModel",model,context);
				finish();
			}
			showToast(updateResult.getMessage());
			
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
		// Both sources need mounted external storage, since the camera writes temp.jpg there and
		// the compressed copy goes under newpic.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if(index == 0){
				//拍照上传图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this file and returns no data intent, which
                // the null-data branch of onActivityResult handles.
                image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                startActivityForResult(intent, 2);
			}else if(index == 1){
				//从相册选择图片
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                //大于等于19时使用另一个请求码，按URI解析图片路径
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    startActivityForResult(intent, 4);
                }else{
                    startActivityForResult(intent, 3);
                }
			}
		}else{
			 showToast("SD卡不可用，请检查SD卡是否插入");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Intents with data are text edits or album picks; for example an album pick on API 19
		// arrives as requestCode 4 with RESULT_OK, so status becomes 4.
		if(data != null){
			// Shows the title's right item, whose click runs onRightTextClick and saves.
			view_title.setRightInfoVisible(true);
			// Codes 5 and 6 are replies from UpdateTextInfoActivity carrying the new text under
			// "textInfo".
			if(requestCode == 5){//姓名
				isChange = true;
				// Text replies are taken whatever resultCode is, as long as an intent came back.
				tv_name.setText(data.getExtras().get("textInfo").toString());
			}else if(requestCode == 6){//联系方式
				isChange = true;
				tv_phone.setText(data.getExtras().get("textInfo").toString());
			}else{
				// A cancelled pick that still carries data is ignored and leaves imgChange
				// unchanged.
				if(resultCode == Activity.RESULT_OK){
					imgChange = true;
	   				 this.status = requestCode;
	   				 this.pickedData = data;
	   				 new WriteImage().execute();
	   			 }
			}
		}else if(resultCode == Activity.RESULT_OK){//拍照结果写入temp.jpg，不返回数据
			imgChange = true;
			// The request code is not checked here, so any RESULT_OK without data is treated as a
			// camera shot.
			status = 2;
			view_title.setRightInfoVisible(true);
			new WriteImage().execute();  
		}
	}
	/**
	  * 上传压缩后的图片
	  */
	 public void uploadImg(){
		 // Always the fixed file WriteImage produced; each new pick overwrites the same name.
		 image=new File(newpic+"/"+"idcardImg"+".jpg");
		 if(image != null){
				try {
					show("正在上传");
					RequestParams params = new RequestParams();
					params.put("image", image);
					// Request code 1 sends the reply to case 1 of onResponse.
					HttpTool.HttpPost(1,this,"http://api.example/mobi/image/saveImage", params, this,new TypeToken<BaseResult<ImageDto>>(){}.getType());
				}catch (FileNotFoundException e) {
					// No reply will arrive when the file cannot be opened, so the progress is
					// dismissed here.
					e.printStackTrace();
					disMiss();
				}
		 }
	 }
	 /**
	 * 压缩图片并写入外部存储
	 */
		public class WriteImage extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				show("正在处理图片");
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// status decides how the source path is found: 3 queries the MediaStore DATA
				// column, 4 converts the URI through ImageTools.uriToPath, 2 uses temp.jpg. Any
				// other value leaves success false.
				boolean success = false;
				if (status == 3) {//从相册选择图片
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(pickedData.getData(), filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					success = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);
				} else if (status == 4) {
					Uri uri = pickedData.getData();
					success = ImageTools.writeCompressImage2File(ImageTools.uriToPath(PersonInfoActivity.this, uri),newpic, "idcardImg", 100);
				} else if (status == 2) {
					success = ImageTools.writeCompressImage2File(Environment.getExternalStorageDirectory() + "/temp.jpg",newpic, "idcardImg", 100);
				}
				// The flag goes back as "y" or "n" because the task's result type is String;
				// onPostExecute runs on the UI thread.
				return success ? "y" : "n";
			}

			@Override
			protected void onPostExecute(String result) {// 根据是否写入成功执行不同的操作
				super.onPostExecute(result);
				// Dismisses the progress from onPreExecute before uploadImg shows its own.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_img:
			// Index 0 of this sheet ("拍照") is the camera and index 1 the album in
			// onOtherButtonClick.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择")
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();
			break;
		case R.id.ly_name://姓名
			Intent in1 = new Intent(this, UpdateTextInfoActivity.class);
	    	in1.putExtra("title", "姓名");
	    	// The current text goes to the editor as its starting content.
	    	in1.putExtra("content", tv_name.getText());
	    	// Codes 5 and 6 here are matched in onActivityResult as name and phone replies; 2 to 4
	    	// belong to the camera and the album.
	    	startActivityForResult(in1, 5);
			break;
		case R.id.ly_phone://联系方式
			Intent in2 = new Intent(this, UpdateTextInfoActivity.class);
	    	in2.putExtra("title", "联系方式");
	    	in2.putExtra("content", tv_phone.getText());
	    	// Request 6 marks the reply as the phone in onActivityResult.
	    	startActivityForResult(in2, 6);
			break;
		};
	}
}
