/*
 * Lets the user submit a request for one to three fabric items, each with a name, price, quantity,
 * unit and an uploaded image, plus a free-text description. On start it fetches the unit list
 * (request code 0) and fills three spinners with one shared adapter, while the radio group decides
 * how many item rows are visible. Tapping an image records the slot in cunrrentImg and opens a
 * camera or gallery sheet; onActivityResult hands the picked picture to WriteImage, which
 * compresses it off the main thread, and uploadImg then posts it (code 1), with onResponse storing
 * the returned URL in the matching slot. Submitting joins the visible rows into one string and
 * posts it (code 2); onResponse routes every reply by request code, and loadType tells onFailure
 * whether the failed call was the unit list.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请开面料库
 *
 */
public class NeedFabricLibActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, ActionSheet.ActionSheetListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 面料单位列表
     */
    private static String[] unitNames = {};// 单位

    /**
     * 面料单位列表适配器
     */
    private ArrayAdapter<String> arrayAdapter;

    /**
     * Set to this activity in createActivity before any request is sent, and used as the context
     * for every HttpPost and the spinner adapter.
     */
    private Context context;

    /**
     * Rows for the second and third items; their visibility, set only by onCheckedChanged, decides
     * whether add() checks those rows and appends them.
     */
    private LinearLayout ly_anf_2, ly_anf_3;
    /**
     * Unit entries from the server, kept in the same order as unitNames so a spinner position
     * indexes straight back into this list in add(). Replaced on every unit-list response, before
     * the isOk check.
     */
    private List<KVDto> dtos = new ArrayList<KVDto>();

    private Spinner spinner01, spinner02, spinner03;
    private EditText et_name, et_price, et_number, et_name_2, et_price_2, et_number_2, et_name_3, et_price_3, et_number_3, et_desc;
    private ImageView img_anf, img_anf_2, img_anf_3;

    /**
     * 图片字符串路径
     */
    private String img1 = "", img2 = "", img3 = "";

    /**
     * Read only in onResponse case 1; the value 0 matches no case there, so an upload result with
     * no slot chosen is not stored.
     */
    private int cunrrentImg = 0;// 上传其中一张图片标识，1 第一张， 2 第二张， 3 第三张

    private TextView tv_aab_add;// 开面料库

    private RadioGroup rg_anf;
    private RadioButton rb_anf_1, rb_anf_2, rb_anf_3;

    /**
     * 1 while the unit list is loading; onResponse resets it to 0 on any reply, so onFailure shows
     * the retry view only when the unit list request itself failed.
     */
    private int loadType;

    // 加载失败后重新加载单位列表
    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry path: shows the loading view again and re-sends the same unit-list request.
            showLoadingFl();
            loadUnitList();
        }
    };

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_need_fabric);
        this.context = this;
        // init must run first so the spinners exist when the unit-list response assigns their
        // adapter.
        init();
        showLoadingFl();
        loadUnitList();
    }

    private void init() {
        rg_anf = (RadioGroup) findViewById(R.id.rg_anf);
        rb_anf_1 = (RadioButton) findViewById(R.id.rb_anf_1);
        rb_anf_2 = (RadioButton) findViewById(R.id.rb_anf_2);
        rb_anf_3 = (RadioButton) findViewById(R.id.rb_anf_3);
        ly_anf_2 = (LinearLayout) findViewById(R.id.ly_anf_2);
        ly_anf_3 = (LinearLayout) findViewById(R.id.ly_anf_3);

        rg_anf.setOnCheckedChangeListener(this);

        spinner01 = (Spinner) findViewById(R.id.spinner01);
        spinner01.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner02 = (Spinner) findViewById(R.id.spinner02);
        spinner02.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner03 = (Spinner) findViewById(R.id.spinner03);
        spinner03.setOnItemSelectedListener(new SpinnerSelectedListener());

        et_name = (EditText) findViewById(R.id.et_name);
        et_price = (EditText) findViewById(R.id.et_price);
        et_number = (EditText) findViewById(R.id.et_number);
        img_anf = (ImageView) findViewById(R.id.img_anf);
        img_anf.setOnClickListener(this);
        et_name_2 = (EditText) findViewById(R.id.et_name_2);
        et_price_2 = (EditText) findViewById(R.id.et_price_2);
        et_number_2 = (EditText) findViewById(R.id.et_number_2);
        img_anf_2 = (ImageView) findViewById(R.id.img_anf_2);
        img_anf_2.setOnClickListener(this);
        et_name_3 = (EditText) findViewById(R.id.et_name_3);
        et_price_3 = (EditText) findViewById(R.id.et_price_3);
        et_number_3 = (EditText) findViewById(R.id.et_number_3);
        img_anf_3 = (ImageView) findViewById(R.id.img_anf_3);
        img_anf_3.setOnClickListener(this);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
        // Only role type 3 gets the blue button background; other roles keep the layout's default.
        if (AppContext.roleType == 3)
            tv_aab_add.setBackgroundResource(R.drawable.btn_blue);
        tv_aab_add.setOnClickListener(this);
    }

    /**
     * Request code 0 with no parameters; the reply is handled in onResponse case 0.
     */
    private void loadUnitList() {
        loadType = 1;

        RequestParams params = new RequestParams();

        HttpTool.HttpPost(0, context, "http://textile.example/mobi/fabric/getFabricUnit", params, this, new TypeToken<BaseResult<List<KVDto>>>() {
        }.getType());
    }

    /**
     * Runs after onClick has opened the submit dialog, so each early return dismisses it. Row 1 is
     * required; rows 2 and 3 are checked only when visible. Each row becomes
     * name,price,quantity,unit,imageUrl and rows are joined with semicolons, e.g. two rows give
     * "A,10,5,m,url1;B,8,3,kg,url2".
     */
    private void add() {
        if (StringUtils.isEmpty(et_name.getText().toString()) || StringUtils.isEmpty(et_price.getText().toString()) || StringUtils.isEmpty(et_number.getText().toString())) {
            showToast("带*号为必填项");
            disMiss();
            return;
        }
        if (StringUtils.isEmpty(img1)) {
            showToast("请上传图片");
            disMiss();
            return;
        }

        // Depends on the unit list having loaded, since the spinner position is used directly as
        // an index into dtos.
        String dataStr = et_name.getText().toString() + "," + et_price.getText().toString() + "," + et_number.getText().toString() + "," + dtos.get(spinner01.getSelectedItemPosition()).getValue() + "," + img1;

        // A hidden row is skipped entirely, even if its fields or image were filled before it was
        // hidden.
        if (ly_anf_2.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(et_name_2.getText().toString()) || StringUtils.isEmpty(et_price_2.getText().toString()) || StringUtils.isEmpty(et_number_2.getText().toString())) {
                showToast("带*号为必填项");
                disMiss();
                return;
            }
            if (StringUtils.isEmpty(img2)) {
                showToast("请上传图片");
                disMiss();
                return;
            }
            dataStr += (";" + et_name_2.getText().toString() + "," + et_price_2.getText().toString() + "," + et_number_2
                    .getText().toString() + "," + dtos.get(spinner02.getSelectedItemPosition()).getValue() + "," + img2);
        }
        if (ly_anf_3.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(et_name_3.getText().toString()) || StringUtils.isEmpty(et_price_3.getText().toString()) || StringUtils.isEmpty(et_number_3.getText().toString())) {
                showToast("带*号为必填项");
                disMiss();
                return;
            }
            if (StringUtils.isEmpty(img3)) {
                showToast("请上传图片");
                disMiss();
                return;
            }
            dataStr += (";" + et_name_3.getText().toString() + "," + et_price_3.getText().toString() + "," + et_number_3.getText().toString() + "," + dtos.get(spinner03
                    .getSelectedItemPosition()).getValue() + "," + img3);
        }

        RequestParams params = new RequestParams();
        // The applicant id comes from the login object saved under "loginModel" in shared
        // preferences.
        params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context))
                .getId());// 申请人ID
        // The category is the fixed value "5" and the supplier list is sent empty.
        params.put("type", "5");// 需求品类
        params.put("supplierIds", "");// 供应商id
        params.put("items", dataStr);// 需求详情
        params.put("memo", et_desc.getText().toString());// 说明
        // Request code 2; the reply is handled in onResponse case 2.
        HttpTool.HttpPost(2, context, "http://textile.example/mobi/require/addRequire", params, this, new TypeToken<BaseResult<String>>() {
        }.getType());
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        disMiss();
        showSuccessFl();
        loadType = 0;
        switch (requsetCode) {

            case 0:
                BaseResult<List<KVDto>> result0 = (BaseResult<List<KVDto>>) result;
                dtos = result0.getResult();
                if (result0.isOk()) {
                    // Copies each unit's value into a display array in the same order as dtos,
                    // which keeps spinner positions and dtos indices aligned.
                    unitNames = new String[result0.getResult().size()];
                    for (int i = 0; i < result0.getResult().size(); i++) {
                        unitNames[i] = result0.getResult().get(i).getValue();
                    }
                    arrayAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, unitNames);
                    arrayAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // All three spinners share one adapter, so they offer the same units.
                    spinner01.setAdapter(arrayAdapter);
                    spinner02.setAdapter(arrayAdapter);
                    spinner03.setAdapter(arrayAdapter);
                } else {
                    // A reply that is not ok shows the error view whose retry button reloads the
                    // unit list.
                    showErrorFl("", tryloadOnClickListener);
                }
                break;

            case 1:// 上传图片请求回调

                BaseResult<ImageDto> result1 = (BaseResult<ImageDto>) result;

                // Upload success is judged by resultStatus, not by isOk as in the other two
                // branches.
                if (resultStatus) {
                    // The slot chosen when the image was tapped decides which URL field and which
                    // ImageView receive the result.
                    switch (cunrrentImg) {
                        case 1:
                            img1 = result1.getResult().getUrl();
                            ImageLoader.getInstance().displayImage(img1, img_anf);
                            break;
                        case 2:
                            img2 = result1.getResult().getUrl();
                            ImageLoader.getInstance().displayImage(img2, img_anf_2);
                            break;
                        case 3:
                            img3 = result1.getResult().getUrl();
                            ImageLoader.getInstance().displayImage(img3, img_anf_3);
                            break;
                    }
                } else {
                    Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:// 申请新增请求回调
                BaseResult<String> result2 = (BaseResult<String>) result;

                // Success closes the screen; the server's message is shown whether or not the
                // request succeeded.
                if (result2.isOk()) {
                    finish();
                }
                Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailure() {

        // Only a failed unit-list load shows the error view; failed uploads or submits just close
        // the progress dialog.
        switch (loadType) {
            case 1:
                showErrorFl("", tryloadOnClickListener);
                break;
        }
        disMiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_aab_add: // 开面料库
                // The dialog opened here is closed by add() on a validation error, or by
                // onResponse or onFailure once the request finishes.
                show("正在提交");
                add();
                break;

            case R.id.img_anf_2: // 第二张
                cunrrentImg = 2;
                // The theme is applied before the sheet is built so the sheet picks up this style;
                // the same steps repeat for each of the three slots.
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                break;

            case R.id.img_anf_3: // 第三张
                cunrrentImg = 3;
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                break;

            case R.id.img_anf: // 第一张
                cunrrentImg = 1;
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                break;
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Button 0 opens the camera and button 1 the gallery; the request codes 2, 3 and 4 chosen
        // here are the cases WriteImage branches on.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果SD卡可用
            // 打开摄像头
            if (index == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to temp.jpg in external storage, the same path WriteImage
                // reads for request code 2.
                image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                startActivityForResult(intent, 2);// 采用ForResult打开
            }
            // 打开相册
            else if (index == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);// 过滤掉无法打开的文件
                intent.setType("image/*");
                // From KitKat on, the returned URI is resolved with ImageTools.uriToPath (code 4);
                // older versions query the media DATA column (code 3).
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

    private Intent dat;
    private int status;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here; otherwise the code and intent are kept in
        // fields because WriteImage reads them from its background thread.
        if (resultCode == RESULT_OK) {
            status = requestCode;
            dat = data;
        } else {
            return;
        }
        new WriteImage().execute();
    }

    /**
     * Every slot's picture is compressed to the same file, idcardImg.jpg in this directory, so
     * each new image overwrites the previous one before upload.
     */
    String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";
    private File image;

    /**
     * Compresses the picked or captured picture in the background, then starts the upload on the
     * main thread if writing succeeded.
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
            // picturePath stays null when the cursor is null, empty or lacks the DATA column, and
            // is passed to the compressor as is.
            if (status == 3) {// 相册

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(dat.getData(), filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                writeg = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);
            } else if (status == 4) {// 相册
                writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(NeedFabricLibActivity.this, dat.getData()), newpic, "idcardImg", 100);
            } else if (status == 2) {
                // 拍照
                writeg = ImageTools.writeCompressImage2File(Environment.getExternalStorageDirectory() + "/temp.jpg", newpic, "idcardImg", 100);
            }
            // Returns "y" only when the compressor reports success; a status other than 2, 3 or 4
            // leaves writeg false and yields "n".
            return writeg ? "y" : "n";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            disMiss();
            // "n" shows a save-failed toast and no upload is sent.
            if (!StringUtils.isEmpty(result)) {
                if (result.equals("y")) {
                    /***************上传图片**************/
                    uploadImg();
                } else {
                    showToast("图片保存失败!");
                }
            }
        }
    }

    /**
     * Reads the fixed file WriteImage wrote and posts it with request code 1. If the file does not
     * exist, RequestParams.put throws FileNotFoundException, the dialog is closed and nothing is
     * sent.
     */
    public void uploadImg() {
        image = new File(newpic + "/" + "idcardImg" + ".jpg");
        if (image != null) {
            try {
                show("正在上传");
                RequestParams params = new RequestParams();
                params.put("image", image);
                HttpTool.HttpPost(1, this, "http://textile.example/mobi/image/saveImage", params, this, new TypeToken<BaseResult<ImageDto>>() {
                }.getType());
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                disMiss();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Reads the group's checked id instead of checkedId; option 1 hides both extra rows,
        // option 2 shows row 2, option 3 shows rows 2 and 3.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_anf_1:
                ly_anf_2.setVisibility(View.GONE);
                ly_anf_3.setVisibility(View.GONE);
                break;
            case R.id.rb_anf_2:
                ly_anf_2.setVisibility(View.VISIBLE);
                ly_anf_3.setVisibility(View.GONE);
                break;
            case R.id.rb_anf_3:
                ly_anf_2.setVisibility(View.VISIBLE);
                ly_anf_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both callbacks are empty; add() reads each spinner's current position when the form is
     * submitted.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
