/*
 * Lists prize records as item_luckylog rows and lets the user claim a prize that is still "未领取".
 * The claim button opens CommonDialog_lucky_get, and a confirm hands the entered contact name,
 * phone and address to setData. setData signs them into a form POST to the luck_good_receive URL.
 * The reply arrives on an OkHttp thread and is passed to mHandler as message 100. On code "0",
 * mHandler marks that row's Order as claimed, stores the contact details and refreshes the list,
 * editing the caller's list in place.
 */
package com.evbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.dialog.CommonDialog_lucky_get;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import io.rong.imlib.NativeClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LuckyLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list, so rows are read from, and after a claim written to, the
     * caller's own Order objects.
     */
    private List<Order> datas = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private ViewHolder claimHolder;
    /**
     * claimHolder, claimPosition and the three user fields hold the row and details of the latest confirmed
     * claim. setData hands claimPosition and the details to its own reply, so each reply updates the row
     * it was sent for even when another claim is confirmed before it arrives.
     */
    private int claimPosition;
    private String usernames;
    private String userphone;
    private String useradrs;
    private static final String PREFS_NAME = "MyUserInfo";

    /**
     * A no-argument Handler runs handleMessage on the looper of the thread that builds the
     * adapter. Both setData's reply and its failure toast pass through it to reach that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what 100 is handled. arg1 carries the row index fixed when the request was
            // sent, and the bundle carries the contact details the user entered.
            if (msg.what == 100) {
                try {
                    String result = Utils.nullToempty(msg.obj.toString());
                    System.out.println(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Worked case: a confirmed claim on row 3 sends row 3. A reply of {"code":"0"}
                    // sets that Order's flag and ordertype to "已领取" and stores its address, phone
                    // and linkman. notifyDataSetChanged then rebinds, and initViews hides the
                    // button.
                    if (code.equals("0")) {
                        claimHolder.getgood.setVisibility(View.GONE);
                        datas.get(msg.arg1).setFlag("已领取");
                        datas.get(msg.arg1).setOrdertype("已领取");
                        datas.get(msg.arg1).setAdr(msg.getData().getString("address"));
                        datas.get(msg.arg1).setBuyPhone(msg.getData().getString("phone"));
                        datas.get(msg.arg1).setLinkName(msg.getData().getString("linkman"));
                        notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's messgin text and leaves the row
                        // unclaimed, so the button stays.
                        ToastUtil.show(NativeClient.getApplicationContext(), jsonObject.getString("messgin"));
                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or has no code field, ends here and is only printed.
                    e.printStackTrace();
                }
            }
        }
    };

    public LuckyLogAdapter(Context context, List<Order> datas) {
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Order getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a new view is inflated and tagged with a holder. A recycled view keeps its holder,
        // and initViews rewrites every field so nothing from the earlier row remains.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_luckylog, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        initViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * The claim button shows only for "未领取". Other rows show Ordertype when type is "4" and "已领取"
     * otherwise. The listener is replaced on every bind, so data and position always match the row this
     * view now shows.
     */
    private void initViews(final Order data, final ViewHolder holder, final int position) {
        holder.goodname.setText(data.getGoodname());
        holder.oper_date.setText("时间:" + data.getBuyTime());
        // Glide is started on every bind, which also replaces any load still pending on a recycled
        // view.
        Glide.with(context).load(data.getImageurl()).into(holder.goodimage);

        if (data.getFlag().equals("未领取")) {
            holder.flag.setText("未领取");
            holder.getgood.setVisibility(View.VISIBLE);
        } else {
            // Rows of type "4" show the server's own ordertype text instead of the fixed claimed
            // label.
            if (data.getType().equals("4")) {
                holder.flag.setText(data.getOrdertype());
            } else {
                holder.flag.setText("已领取");
            }
            holder.getgood.setVisibility(View.GONE);
        }
        holder.getgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Order's type goes to the dialog, which returns the contact fields the user
                // typed.
                new CommonDialog_lucky_get(context, R.style.dialogno, data.getType(), new CommonDialog_lucky_get.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String username, String userphone, String useradrs) {

                        if (confirm) {
                            claimHolder = holder;
                            claimPosition = position;
                            usernames = username;
                            LuckyLogAdapter.this.userphone = userphone;
                            LuckyLogAdapter.this.useradrs = useradrs;
                            setData(data.getId(), username, userphone, useradrs);
                        }
                        // Cancel only closes the dialog and sends nothing.
                        dialog.dismiss();
                    }
                }).setTitle("确定领取吗？").show();
            }
        });
    }

    private void setData(String id, String username, String userphone, String useraddress) {
        // Builds the form fields, signs them and posts them. The reply is acted on only through
        // mHandler.
        String urls = myApp.getNewURL() + HttpToPc.luck_good_receive;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("linkman", username);
        params.put("phone", userphone);
        params.put("address", useraddress);
        // Timestamp in whole seconds, e.g. 1234567 ms becomes "1234".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // The sign is built from the map before "sign" is put, so it covers id, the contact fields
        // and the timestamp. Any new field must be put above this line to be covered.
        String key = Utils.getSign(Utils.toUpperKey(params));
        String values = key + Utils.yanzheng();
        String sign = MD5.md5(values);
        params.put("sign", sign);

        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored login token goes in the usertoken header. With no token stored, the empty
        // default is sent.
        String token = settings.getString("token", "");

        FormBody.Builder builder = new FormBody.Builder();
        // Every param, sign included, becomes a form field and is logged. HashMap gives no fixed
        // field order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(urls)
                .addHeader("usertoken", token)
                .build();
        // On failure the user is told and the row keeps its button, so the claim can be tried
        // again.
        final int row = claimPosition;
        // enqueue returns at once, and exactly one of onFailure or onResponse runs later on an
        // OkHttp thread.
        new HTTPSUtils(context).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("--------------onFailure--------------" + e.toString());
                // Posted to mHandler so the toast is shown on the handler's thread rather than the
                // OkHttp one.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(NativeClient.getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp background thread, so the body goes to mHandler
                // instead of touching views here. The body is read whatever the HTTP status.
                Message message = new Message();
                String json = response.body().string();
                message.obj = json;
                message.what = 100;
                message.arg1 = row;
                message.getData().putString("linkman", username);
                message.getData().putString("phone", userphone);
                message.getData().putString("address", useraddress);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Finds each row view once per inflated view. getgood is the claim button and flag is the
     * status label.
     */
    protected class ViewHolder {
        private ImageView goodimage;
        private TextView goodname;
        private TextView oper_date;
        private TextView getgood;
        private TextView flag;

        public ViewHolder(View convertView) {
            goodimage = (ImageView) convertView.findViewById(R.id.goodimage);
            goodname = (TextView) convertView.findViewById(R.id.goodname);
            oper_date = (TextView) convertView.findViewById(R.id.oper_date);
            getgood = (TextView) convertView.findViewById(R.id.getgood);
            flag = (TextView) convertView.findViewById(R.id.flag);
        }
    }
}
