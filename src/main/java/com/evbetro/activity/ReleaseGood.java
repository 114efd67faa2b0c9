/*
 * Adds a product to a shop: the user picks a gallery image, has it cropped to a square file,
 * uploads it, then fills in a form that is posted to the server with a signature. Picking,
 * cropping and uploading are a chain of activity results: the gallery pick leads to the crop, and
 * the crop result starts a background upload whose reply comes back to the main thread through a
 * Handler. The upload reply sets imgurl, which submitting requires, and the category screen's
 * result sets goodTypeA, which goes into the form. Both network replies come back as JSON with a
 * "code" of "0" meaning success and a "messgin" text otherwise.
 */
package com.evbetro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.entity.GoodType;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.BaseActivity;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.UploadUtil;
import com.evbetro.unit.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view it sets up, and sends each click to a branch
 * of onClick by view id.
 */
public class ReleaseGood extends BaseActivity implements View.OnClickListener {

    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2; //  上传文件响应
    public static final int TO_SELECT_PHOTO = 3;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    private static final int IMAGE_REQUEST_CODE = 6;
    /**
     * Request code for the gallery pick started from the image-source dialog; its result is passed
     * on to the crop step.
     */
    private static final int IMAGE = 7;
    private static final int CAMERA_REQUEST_CODE = 8;
    /**
     * Request code for the crop; a result under it starts the upload of cropFile.
     */
    private static final int RESULT_REQUEST_CODE = 9;
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private ImageView goodiamge;
    private Uri imageUri;
    public static final String IMAGE_FILE_NAME = "faceImage.jpg";
    public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
    private Button login_btn_login;
    /**
     * Fixed file names on external storage, so each new pick or crop overwrites the one before;
     * cropFile is what the crop writes and what gets uploaded.
     */
    private File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
    private File cropFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME_TEMP);
    private Uri imageCropUri = Uri.fromFile(cropFile); //将File转换为Uri
    /**
     * Stays empty until an upload succeeds; submitting is refused while it is empty.
     */
    private String imgurl = "";
    private TextView titleText;
    private EditText price;
    private EditText teamprice;
    private EditText goodstandard;
    private EditText goodcontent;
    private EditText goodbarcode;
    private EditText inprice;
    private LinearLayout isshow;
    private TextView showall;
    /**
     * "否" means the optional field group is collapsed and "是" means it is expanded; it starts as
     * "否" to match the GONE visibility set in onCreate.
     */
    private String isshowstr = "否";
    private EditText scoreCount;
    private TextView goodType;
    /**
     * Null until a category comes back from GoodTypeListActivity; addGood sends an empty type in
     * that case.
     */
    private GoodType goodTypeA;


    private static final String PREFS_NAME = "MyUserInfo";

    private String userid;
    private TextView textCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_good);
        Utils.fullScreen(this);

        // This is the same preferences file addGood later reads the user token from.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        isshow = (LinearLayout) findViewById(R.id.isshow);
        isshow.setVisibility(View.GONE);
        showall = (TextView) findViewById(R.id.showall);
        showall.setOnClickListener(this);
        goodType = (TextView) findViewById(R.id.goodType);
        goodType.setOnClickListener(this);
        goodiamge = (ImageView) findViewById(R.id.goodiamge);
        goodiamge.setOnClickListener(this);
        login_btn_login = (Button) findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("添加商品");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        teamprice = (EditText) findViewById(R.id.teamprice);
        price = (EditText) findViewById(R.id.price);
        goodbarcode = (EditText) findViewById(R.id.goodbarcode);
        // The price, stock and extra numeric fields get a decimal number keyboard; this only
        // limits typing and is not checked again on submit.
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        teamprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        scoreCount = (EditText) findViewById(R.id.scoreCount);
        scoreCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        goodstandard = (EditText) findViewById(R.id.goodstandard);
        goodcontent = (EditText) findViewById(R.id.goodcontent);
        inprice = (EditText) findViewById(R.id.inprice);
        inprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_btn_login:

                // Checks run in a fixed order (uploaded image, title, original price, sale price,
                // stock), and the first empty one shows a toast and stops. Only emptiness is
                // tested, so a value like "." still reaches the server.
                if (imgurl.equals("")) {
                    ToastUtil.show(getApplicationContext(), "请选择图片");
                    return;
                }
                if (titleText.getText().toString().equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入标题");
                    return;
                }
                if (teamprice.getText().toString().equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入原价");
                    return;
                }
                if (price.getText().toString().equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入售价");
                    return;
                }
                if (scoreCount.getText().toString().equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入库存");
                    return;
                }
                addGood();

                break;
            case R.id.goodiamge:
                showListAlertDialog();
                break;
            case R.id.showall:
                // Toggles the optional field group and keeps isshowstr and the button label in
                // step with its visibility.
                if (isshowstr.equals("否")) {
                    isshow.setVisibility(View.VISIBLE);
                    isshowstr = "是";
                    showall.setText("收起显示");
                } else {
                    isshow.setVisibility(View.GONE);
                    isshowstr = "否";
                    showall.setText("显示全部");
                }

                break;
            case R.id.goodType:
                Intent intent = new Intent();
                intent.setClass(ReleaseGood.this,GoodTypeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The result comes back under 1001, which the first block of onActivityResult
                // handles apart from the image request codes.
                startActivityForResult(intent, 1001);
                break;

        }
    }

    private AlertDialog alertDialog; //定义dialog


    public void showListAlertDialog() {
        // With a single item, any choice in the dialog starts the gallery pick.
        String[] items = {"相册"}; //创建存放dialog要显示数据的数组
        AlertDialog.Builder listDialog = new AlertDialog.Builder(ReleaseGood.this);
        listDialog.setTitle("图片来源"); //设置Title的内容
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The output and face-detection extras are only added when external storage is
                // mounted.
                if (hasSdcard()) {
                    intent.putExtra("return-data", false);
                    imageUri = Uri.fromFile(file);
                    intent.putExtra("output", imageUri);
                    intent.putExtra("noFaceDetection", true);

                }
                startActivityForResult(intent, IMAGE);
                // The dialog is kept in a field so this listener can dismiss it after starting the
                // pick.
                alertDialog.dismiss();
            }
        });
        alertDialog = listDialog.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category is taken only when the result carries a non-empty "man" extra; 1001 matches
        // no case of the switch below, so it ends here.
        if(requestCode == 1001 && data != null && data.getStringExtra("man") != null){
            if (!data.getStringExtra("man").equals("")){
                goodTypeA = (GoodType) data.getSerializableExtra("goodTypeA");

                goodType.setText(goodTypeA.getGoodtype());
            }
        }

        // A cancelled pick or crop is skipped entirely, so the image shown and imgurl stay as they
        // were.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:

                    // Takes the small bitmap from the "data" extra, writes it to the shared image
                    // file as a quality-100 JPEG, then crops that file.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    FileOutputStream fos = null;
                    String sdcard = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME;
                    try {
                        fos = new FileOutputStream(sdcard);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    imageUri = Uri.fromFile(file);
                    if (hasSdcard()) {
                        startPhotoZoom(imageUri);
                    } else {
                        ToastUtil.show(getApplicationContext(), "未找到存储卡，无法存储照片！");
                    }

                    break;
                case IMAGE://相册
                    // A gallery result passes the chosen image's Uri straight to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE:
                    // The cropped image is read from cropFile, not from the result intent, because
                    // the crop is asked not to return data.
                    if (data != null) {
                        setImageToView();
                    }
                    break;
            }
        }
    }

    //调用系统裁剪功能
    public void startPhotoZoom(Uri uri) {
        // A null Uri is only logged; the crop intent is still started with it.
        if (uri == null) {
            Log.i("tag", "========The uri is not exist.");
        }

        // Asks the system crop activity for a 1:1 crop scaled to 1500 by 1500, written as JPEG to
        // imageCropUri, with no bitmap in the returned intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 1500);
        intent.putExtra("outputY", 1500);
        intent.putExtra("output", imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void setImageToView() {
        try {
            // Uploads on a new thread because network calls are not allowed on the main thread;
            // the reply goes to handler as UPLOAD_FILE_DONE, and the handler does not read arg1.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String result = UploadUtil.uploadFile(cropFile, myApp.getNewURL() + HttpToPc.uploadImages, "");//上传图片
                            System.out.print(result);

                            Message msg = Message.obtain();
                            msg.what = UPLOAD_FILE_DONE;
                            msg.arg1 = 11;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }
            ).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Created when the activity is built on the main thread, so it is tied to the main looper and
     * setImageShow can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_FILE_DONE) {
                setImageShow(msg.obj.toString());
            }
            super.handleMessage(msg);

        }

    };

    private void setImageShow(String result) {

        try {
            System.out.print(result);
            // On code "0" the full image address is domain plus data, for example "D/" and "x.jpg"
            // give "D/x.jpg". Any other code shows the server's "messgin"; bad JSON or a missing
            // key shows the generic upload-failed toast.
            JSONObject json = new JSONObject(result);
            if (json.getString("code").equals("0")) {
                imgurl = json.getString("domain") + json.getString("data");
                Glide.with(this).load(json.getString("domain") + json.getString("data"))
                        .into(goodiamge);
            } else {
                ToastUtil.show(getApplicationContext(), json.getString("messgin"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(), "上传失败，请重试！");
        }

    }

    /**
     * 判断是否有存储卡
     */
    private boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; storage mounted read-only counts as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    private void addGood() {
        // Form keys differ from field names: teamprice, asked for as the original price, is sent
        // as "inprice"; the inprice field is sent as "give_socre"; scoreCount is sent as
        // "storenum". The shop id comes from the launching intent.
        Map<String, String> params = new HashMap<>();

        String url = myApp.getNewURL() + HttpToPc.upload_good;
        params.put("shopid", getIntent().getStringExtra("shopid"));
        params.put("storenum", scoreCount.getText().toString());
        params.put("goodbarcode", goodbarcode.getText().toString());
        params.put("goodname", titleText.getText().toString());
        params.put("goodimage", imgurl);
        params.put("saleprice", price.getText().toString());
        params.put("goodstandard", goodstandard.getText().toString());
        params.put("goodcontent", goodcontent.getText().toString());
        params.put("give_socre", inprice.getText().toString());
        params.put("inprice", teamprice.getText().toString());
        params.put("shoptype", "本地生活");
        // The category chosen in GoodTypeListActivity, empty when none was chosen.
        params.put("goodtype", goodTypeA == null ? "" : goodTypeA.getGoodtype());
        // Seconds since the epoch, made by integer division, so 1234567 ms becomes "1234".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // The signature is built from every field put so far, so any field added after this line
        // is not covered by it. It is then hashed together with Utils.yanzheng() and added as
        // "sign".
        String sortString = Utils.getSign(Utils.toUpperKey(params));

        String md5 = MD5.md5(sortString + Utils.yanzheng());
        params.put("sign", md5);

        // An empty token is sent when none is stored.
        String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token","");
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            formBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().post(formBody).url(url).addHeader("usertoken", token).build();

        // enqueue runs the call away from the main thread, so both callbacks move their UI work
        // back: failure through runOnUiThread and success through mHandler.
        HTTPSUtils httpsUtils = new HTTPSUtils(this);
        OkHttpClient okHttpClient = httpsUtils.getInstance();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                // The body is read here on the OkHttp thread and passed on under message code 100.
                message.obj = response.body().string();
                message.what = 100;
                mHandler.sendMessage(message);
            }
        });
    }



    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code "0" finishes the activity, but the toast after it still shows the URL-decoded
            // (UTF-8) server message. Any parse error or missing "messgin" shows the generic
            // submit-failed toast.
            if (msg.what == 100) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("0")) {
                        finish();
                    }
                    String message = URLDecoder.decode(object.getString("messgin"),"UTF-8");
                    ToastUtil.show(getApplicationContext(), message);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), "提交失败，请重试！");
                }

            }
        }
    };

}
