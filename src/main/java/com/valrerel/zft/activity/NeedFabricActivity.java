/*
 * Publishes a fabric request made of a title, a remark, suppliers chosen on GetCusActivity and up
 * to nine images shown in a grid. Tapping a grid cell stores its position in current and opens a
 * camera or gallery sheet. The picker result is compressed by WriteImage into a fixed file, and
 * uploadImg posts that file with request code 1. onResponse then appends or replaces a
 * CommentImage at current. Submitting joins the stored image names with commas and posts them,
 * with the supplier ids, under request code 2.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.valrerel.zft.model.CommentImage;
import com.valrerel.zft.model.ImageDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.ActionSheet;
import com.valrerel.zft.view.ActionSheet.ActionSheetListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布面料,
 */
public class NeedFabricActivity extends BaseActivity implements HttpResponseInterface, ActionSheetListener, OnItemClickListener {
    private GridView gridview;
    /**
     * Uploaded images in grid order. The list is shared with ImageSelectAdapter, so every change
     * is followed by notifyDataSetChanged.
     */
    private List<CommentImage> lists;
    private ImageSelectAdapter gridadapter;
    private Context context;
    private TextView gys;
    /**
     * Grid position being filled: a value equal to lists.size() appends, and a smaller value
     * replaces that entry.
     */
    private int current;
    private EditText bz;
    private EditText bt;
    private TextView tv_aab_add;
    /**
     * Supplier ids from GetCusActivity. They are passed back to it when it opens again and sent as
     * supplierIds on submit; an empty value blocks submission.
     */
    private String ids = "";
    private String names = "";
    /**
     * Intent and request code of the last image pick, read by WriteImage on its background thread.
     */
    private Intent dat;
    private int status;
    private File image;// 上传需要用到的图片地址对象

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_need_fabric2);
        context = this;
        init();
    }

    private void init() {
        gridview = (GridView) findViewById(R.id.gridview_ab1);
        lists = new ArrayList<>();
        // A transparent selector hides the default highlight on grid cells.
        gridview.setSelector(new ColorDrawable(0));
        gridadapter = new ImageSelectAdapter(this, lists, true);
        gridview.setAdapter(gridadapter);
        gridview.setOnItemClickListener(this);
        gys = (TextView) findViewById(R.id.tv_gys);
        bz = (EditText) findViewById(R.id.et_bz);
        bt = (EditText) findViewById(R.id.et_bt);
        gys.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NeedFabricActivity.this, GetCusActivity.class);
                intent.putExtra("ids", ids);
                // Request code 5 tells onActivityResult that this result carries supplier names
                // and ids, not an image.
                startActivityForResult(intent, 5);
            }
        });
        tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
        // The blue submit background is used only when roleType is 3.
        if (AppContext.roleType == 3) {
            tv_aab_add.setBackgroundResource(R.drawable.btn_blue);
        }
        tv_aab_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show("正在提交");
                add();
            }

        });

    }

    private void add() {
        // All three fields are required and share one toast; disMiss closes the dialog opened by
        // the submit listener.
        if (StringUtils.isEmpty(ids) || StringUtils.isEmpty(bt.getText().toString()) || StringUtils.isEmpty(bz.getText().toString())) {
            showToast("请填写完整的信息");
            disMiss();
        } else {
            if (lists.size() > 0) {
                String images = "";
                // Joins getImageUrl values, which onResponse fills with the server name. Example:
                // names a.jpg and b.jpg build "a.jpg,b.jpg,", and the trim below removes the last
                // comma to give "a.jpg,b.jpg".
                for (int i = 0; i < lists.size(); i++) {
                    images += lists.get(i).getImageUrl() + ",";
                }
                if (images.length() > 0) {
                    images = images.substring(0, images.length() - 1);
                }
                RequestParams params = new RequestParams();
                params.put("userId", ((LoginModel) SharedUtil.getSharedPObject("loginModel", "", context)).getId());
                params.put("title", bt.getText().toString());
                params.put("remark", bz.getText().toString());
                params.put("supplierIds", ids);
                params.put("images", images);
                // record is always sent as an empty value.
                params.put("record", "");
                HttpTool.HttpPost(2, context, "http://server.example/mobi/require/addFabricRequire", params, this,
                        new TypeToken<BaseResult<String>>() {
                        }.getType());
            } else {
                showToast("请上传图片");
                disMiss();
            }
        }
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        disMiss();
        showSuccessFl();
        switch (requsetCode) {
            case 1:
                @SuppressWarnings("unchecked")
                BaseResult<ImageDto> imgResult = (BaseResult<ImageDto>) result;
                if (resultStatus) {
                    CommentImage comment = new CommentImage();
                    // The returned URL goes to imgPath, while image and imageUrl both take the
                    // returned name; add() sends the name.
                    comment.setImgPath(imgResult.getResult().getUrl());
                    comment.setImage(imgResult.getResult().getName());
                    comment.setImageUrl(imgResult.getResult().getName());
                    // Example: with two images stored, tapping cell 2 gives current 2, equal to
                    // the size, so the image is appended; tapping cell 0 replaces the first image.
                    if (current == lists.size()) {
                        lists.add(comment);
                    } else {
                        lists.set(current, comment);
                    }
                    // The adapter reads lists directly, so it must be told to redraw after the
                    // change.
                    gridadapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "上传图片失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                //添加面料
                @SuppressWarnings("unchecked")
                BaseResult<String> result2 = (BaseResult<String>) result;
                if (result2.isOk()) {
                    finish();
                }
                // The server message is shown in both outcomes; on success it appears as the
                // screen finishes.
                Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // Both sources need mounted external storage: the camera writes temp.jpg there and the
        // compressed copy goes under newpic.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 启动拍照,并保存到临时文件
            if (index == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                image = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                // Request 2 marks a camera result; WriteImage then reads the same temp.jpg path.
                startActivityForResult(intent, 2);
            } else if (index == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The request code records the platform version, so WriteImage can pick a
                // MediaStore DATA query (3) or ImageTools.uriToPath (4) to resolve the returned
                // URI.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 8 give nine slots; a tap on position 9 or later is refused.
        if (position > 8) {
            showToast("只能上传九张图片");
        } else {
            current = position;
            // The theme is set before the sheet is built so the sheet uses that style.
            setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 5 is the supplier picker; every other accepted code here came from an image
            // picker and goes to WriteImage.
            if (requestCode == 5) {
                // The returned names are only displayed; ids is what the server receives.
                gys.setText(data.getStringExtra("names"));
                names = data.getStringExtra("names");
                ids = data.getStringExtra("ids");
            } else {
                // 让WriteImage任务启动
                status = requestCode;
                dat = data;
                new WriteImage().execute();
            }
        }
    }

    /**
     * Runs the compression off the UI thread and returns "y" or "n". onPostExecute, on the UI
     * thread, starts the upload only on "y".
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
                String picturePath = null;
                // A null cursor or a missing DATA column leaves picturePath null, and that value
                // is still passed to the compressor.
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                writeg = ImageTools.writeCompressImage2File(picturePath, newpic, "idcardImg", 100);

            } else if (status == 4) {
                // status==4即Android4.4及以上版本
                writeg = ImageTools.writeCompressImage2File(ImageTools.uriToPath(NeedFabricActivity.this, dat.getData()), newpic, "idcardImg", 100);
            } else if (status == 2) {
                writeg = ImageTools.writeCompressImage2File(Environment.getExternalStorageDirectory() + "/temp.jpg", newpic, "idcardImg", 100);
            }
            // The boolean from the compressor becomes "y" or "n" for onPostExecute.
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
     * Folder for the compressed copy. WriteImage writes idcardImg here and uploadImg reads
     * newpic/idcardImg.jpg, so the names must match.
     */
    String newpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "中纺通";

    public void uploadImg() {
        // Each upload reuses the same file name, so the file is overwritten for every grid cell.
        image = new File(newpic + "/" + "idcardImg" + ".jpg");
        if (image != null) {
            try {
                show("正在上传");
                RequestParams params = new RequestParams();
                // Putting a File into RequestParams can throw FileNotFoundException; the catch
                // closes the dialog.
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

}
