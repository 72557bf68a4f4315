/*
 * Edits an existing fabric listing that arrives as the serialized "fabric" extra. It fills the
 * form and image grid from that detail, fetches the unit list (request code 0) to fill the
 * spinner, and posts the edited fields (request code 2). Tapping a grid cell stores its position
 * in current and opens a camera/gallery sheet. WriteImage compresses the picked picture off the
 * main thread into a fixed file under newpic, which is then uploaded (request code 1). All three
 * requests report to onResponse, which switches on the request code, while onFailure reacts only
 * when loadType marks the unit load as pending.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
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
import com.valrerel.zft.model.FabricDetailDto;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.model.TextileShellFabricImage;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.ActionSheet.ActionSheetListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class UpdateFabricActivity extends BaseActivity implements HttpResponseInterface, OnClickListener,
		OnItemClickListener,ActionSheetListener {
	private Context context;
	private EditText et_phone,et_name,et_price,et_stock,et_desc;
	private ImageSelectAdapter adapter;
	private FabricDetailDto fabricDetailDto;
	/**
	 * Grid entries: imgPath is what the grid shows, and imageUrl is what gets joined into the
	 * submitted "images" parameter.
	 */
	private List<CommentImage> lists;
	private GridView gridview;
	private TextView tv_aab_add;
	/**
	 * Grid position last tapped; an upload result is appended when this equals lists.size() and
	 * otherwise overwrites that slot.
	 */
	private int current;
	/**
	 * Spinner labels rebuilt from the unit response; index i matches dtos index i, so the selected
	 * position maps back to a unit key.
	 */
	private static String[] unitNames = {};
    private List<KVDto> dtos = new ArrayList<KVDto>();
    private Spinner spinner;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * 1 while the unit list request is outstanding, reset to 0 by any response; onFailure uses it
     * so only the unit load shows the retry screen.
     */
    private int loadType;

    private OnClickListener tryloadOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadUnitList();
		}
	};
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_update_fabric);
		context = this;
		fabricDetailDto = (FabricDetailDto) this.getIntent().getExtras().getSerializable("fabric");
		init();
		// init must run before initData, which writes into the views and list it creates; the unit
		// list arrives later through onResponse, when fabricDetailDto is already set.
		showLoadingFl();
		loadUnitList();
		initData();
	}
	
	private void init(){
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_price = (EditText) findViewById(R.id.et_price);
		et_stock = (EditText) findViewById(R.id.et_stock);
		et_desc = (EditText) findViewById(R.id.et_desc);
		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		spinner = (Spinner) findViewById(R.id.spinner01);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		gridview = (GridView) findViewById(R.id.gridview_ab);
		lists = new ArrayList<CommentImage>();
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageSelectAdapter(this,lists);
		gridview.setAdapter(adapter);
		
		tv_aab_add.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
	}
	
	private void initData(){
		et_name.setText(fabricDetailDto.getName());
		et_phone.setText(fabricDetailDto.getMobile());
		et_price.setText(fabricDetailDto.getPrice());
		et_stock.setText(fabricDetailDto.getStock());
		et_desc.setText(fabricDetailDto.getDesc());
		
		// Both path and URL take the stored image string, so images the user does not replace are
		// resubmitted unchanged.
		for(TextileShellFabricImage image : fabricDetailDto.getImages()){
			CommentImage commentImage = new CommentImage();
			commentImage.setImgPath(image.getImage());
			commentImage.setImageUrl(image.getImage());
			lists.add(commentImage);
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	private void loadUnitList() {
		loadType = 1;
		RequestParams params = new RequestParams();
		HttpTool.HttpPost(0, context, "http://textile.example/mobi/fabric/getFabricUnit", params, this,
				new TypeToken<BaseResult<List<KVDto>>>() {
				}.getType());
	}
	
	private void add(){
		// Name, phone and stock are required; stock must also be digits that fit an int because it
		// goes through Integer.parseInt below.
		if(!StringUtils.isEmpty(et_name.getText().toString()) 
				&& !StringUtils.isEmpty(et_phone.getText().toString()) 
				&& !StringUtils.isEmpty(et_stock.getText().toString())){
			RequestParams params = new RequestParams();
			params.put("fabricId", fabricDetailDto.getId());
			params.put("name", et_name.getText().toString());
			params.put("mobi", et_phone.getText().toString());
			params.put("desc", et_desc.getText().toString());
			// The price is optional; left empty it is sent as 0, which the detail shows as 面议.
			String price = et_price.getText().toString();
			params.put("price", Float.valueOf(Float.parseFloat(StringUtils.isEmpty(price) ? "0" : price)));
			params.put("stock", Integer.parseInt(et_stock.getText().toString()));
			// Joins URLs with commas: entries "a" and "b" give "a,b," and the trailing comma is
			// cut to "a,b"; an empty list sends "".
			String images = "";
			for (CommentImage commentImage : lists) {
				images += commentImage.getImageUrl()+",";
			}
			if (images.length()>0) {
				images = images.substring(0, images.length()-1);
			}
			params.put("images",images);
			// The spinner position indexes dtos directly; no unit is sent until a non-empty unit
			// list has loaded.
			if(dtos.size()>0){
				params.put("unit", dtos.get(spinner.getSelectedItemPosition()).getKey());
			}
			HttpTool.HttpPost(2, context, "http://textile.example/mobi/fabric/updateFabric", params, this, new TypeToken<BaseResult<String>>(){}.getType());
		}else{
			showToast("带*号为必填项");
			// Closes the "submitting" dialog that onClick opened before calling add.
			disMiss();
		}
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Every response, whatever its code, closes the dialog and shows the content frame.
		disMiss();
		showSuccessFl();
		loadType = 0;
		switch (requsetCode) {
		case 0:
			BaseResult<List<KVDto>> unitResult = (BaseResult<List<KVDto>>) result;
			dtos = unitResult.getResult();
			if (unitResult.isOk()) {
				unitNames = new String[unitResult.getResult().size()];
				for (int i = 0; i < unitResult.getResult().size(); i++) {
					unitNames[i] = unitResult.getResult().get(i).getValue();
				}

				arrayAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						unitNames);
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arrayAdapter);
				// Matches the detail's unit against display values, not keys; with no match the
				// spinner keeps its first item, and with several matches the last one wins.
				for(int i =0;i<unitNames.length;i++){
					if(unitNames[i].equals(fabricDetailDto.getUnit())){
						spinner.setSelection(i);
					}
				}
				
			} else {
				showErrorFl("", tryloadOnClickListener);
			}
			break;
		case 1:
			BaseResult<ImageDto> imageResult = (BaseResult<ImageDto>) result;
			// Upload success is judged by resultStatus here, whereas cases 0 and 2 check isOk on
			// the result.
			if(resultStatus){
				CommentImage commentImage = new CommentImage();
				commentImage.setImgPath(imageResult.getResult().getUrl());
				commentImage.setImageUrl(imageResult.getResult().getName());
				// With three images, tapping position 3 appends a fourth, while tapping position 1
				// replaces the second.
				if(current ==lists.size()){
					lists.add(commentImage);
				}else{
					lists.set(current, commentImage);
				}
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			BaseResult<String> saveResult = (BaseResult<String>) result;
			// On success the listing screens are notified via AddFabricEvent and this screen
			// closes; the server message is shown either way.
			if(saveResult.isOk()){
				
				EventBus.getDefault().post(new AddFabricEvent());
				finish();
			}
			Toast.makeText(this, saveResult.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onFailure() {
		switch (loadType) {
		case 1:
			showErrorFl("", tryloadOnClickListener);
			break;
		}
		// The dialog closes on every failure, including a failed submit or upload.
		disMiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_aab_add:
			show("正在提交");
			add();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		current = position;
		// The sheet style theme is applied before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册选择")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	private int status;
	private Intent dat;
	private File image;
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Both options need mounted external storage, because the camera output and the compressed
		// copy live there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (index == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg at the storage root, the same path WriteImage
				// reads for request code 2.
				image = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				startActivityForResult(intent, 2);
			} else if (index == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Code 4 (API 19 and up) resolves the returned URI through ImageTools.uriToPath;
				// code 3 reads the MediaStore DATA column instead.
				if (Build.VERSION.SDK_INT >= 19) {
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
		if (resultCode == RESULT_OK) {
			// Stored in fields because WriteImage reads them from its background thread; cancelled
			// picks never reach this point.
			status = requestCode;
			dat = data;
			new WriteImage().execute();
		}
	}
	
	/**
	 * Compresses the chosen picture in the background and reports "y" or "n" so onPostExecute can
	 * decide whether to upload.
	 */
	public class WriteImage extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			show("正在处理图片");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			boolean writeg = false;
			if (status == 3) {
				// 获取图片
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(dat.getData(),
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// Each branch writes into the newpic folder under the name "idcardImg", which
				// uploadImg then reads as newpic/idcardImg.jpg.
				writeg = ImageTools.writeCompressImage2File(picturePath, newpic,
						"idcardImg", 100);
			} else if (status == 4) {
				
				writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(UpdateFabricActivity.this, dat.getData()), newpic,
						"idcardImg", 100);

			} else if (status == 2) {
				writeg = ImageTools.writeCompressImage2File(Environment
								.getExternalStorageDirectory() + "/temp.jpg", newpic,
						"idcardImg", 100);
			}
			// A status other than 2, 3 or 4 leaves writeg false and yields "n".
			return writeg?"y":"n";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			disMiss();
			if(!StringUtils.isEmpty(result)){
				if (result.equals("y")) {
					uploadImg();
				}else{
					showToast("图片保存失败!");
				}
			}
		}
		
	}
	
	public void uploadImg() {
		// A new upload overwrites the same compressed file.
		image = new File(newpic + "/" + "idcardImg" + ".jpg");
		if (image != null) {
			try {
				show("正在上传");
				RequestParams params = new RequestParams();
				// RequestParams.put with a File throws FileNotFoundException when the file is
				// absent, which closes the upload dialog below.
				params.put("image", image);
				HttpTool.HttpPost(1, this, "http://textile.example/mobi/image/saveImage", params, this,
						new TypeToken<BaseResult<ImageDto>>() {
						}.getType());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				disMiss();
			}
		}
	}
	
	/**
	 * Folder under the external storage root that holds each compressed image before upload.
	 */
	String newpic = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + "中纺通";
	
	/**
	 * 选择listener
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {

		/**
		 * Nothing happens on selection; add reads the spinner position only at submit time.
		 */
		@Override
		public void onItemSelected(AdapterView<?> prant, View view,
				int index, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	

}
