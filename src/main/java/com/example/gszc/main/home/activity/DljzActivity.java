/*
 * Shows the bookkeeping-agency page and collects a name and phone number plus three choices:
 * business, entity type and whether a registered address exists. Each of the two choice rows opens
 * a SelectDialog list, and the picked item is written into a TextView. The checkbox listener keeps
 * isHasCompany in step with the box. On submit the three choices are joined into one remark, and
 * requestData posts it through OkHttpUtils together with the name, the phone, the saved login
 * phone and the location. MyHandle shows a confirmation dialog when the reply has code 200.
 */
package com.example.gszc.main.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gszc.BaseActivity;
import com.example.gszc.MyApplication;
import com.example.gszc.R;
import com.example.gszc.bean.SubmitBean;
import com.example.gszc.http.CallUrls;
import com.example.gszc.http.OkHttpUtils;
import com.example.gszc.util.SelectDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * getLayoutId at the end of the class returns the same layout as this annotation.
 */
@ContentView(R.layout.activity_dljz)
public class DljzActivity extends BaseActivity {

    private TextView mBtn;
    private EditText mEtName;
    private EditText mEtPhone;

    /**
     * Third part of the remark. It keeps this starting text until the checkbox first changes, and
     * after that holds one of the two texts set in the listener.
     */
    private String isHasCompany = "无公司地址";
    private TextView mTvLx;
    private TextView mTvYw;
    private TextView mReturn;
    /**
     * Created together with the activity so requestData can pass it as the target for the reply.
     */
    private MyHandle myHandle = new MyHandle(this);
    private CheckBox mCbSelect;


    @Override
    protected void initView() {
        super.initView();
        mReturn = findViewById(R.id.tv_return);
        mTitle = findViewById(R.id.toolbar_title);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mBtn = findViewById(R.id.tv_btn);
        mTitle.setText("代理记账");
        mTvLx = findViewById(R.id.tv_lx);
        mTvYw = findViewById(R.id.tv_yw);
        mCbSelect = findViewById(R.id.rb_select);
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEtName.getText().toString().isEmpty()){
                    Toast.makeText(DljzActivity.this, "姓名不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if(mEtPhone.getText().toString().isEmpty()){
                    Toast.makeText(DljzActivity.this, "电话不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Uses the same rule as isMobileNO below: eleven digits starting with 1.
                if(! isMobileNO(mEtPhone.getText().toString())){
                    Toast.makeText(DljzActivity.this, "电话格式不正确!", Toast.LENGTH_LONG).show();
                    return;
                }

                // The remark reads "business;type;address". For example, picking 注册 and 公司 with
                // the box checked gives 注册;公司;有注册地址. Before any pick, whatever text the layout
                // puts in the two TextViews is sent.
                try {
                    requestData(mEtName.getText().toString(),
                            mEtPhone.getText().toString(), mTvYw.getText().toString() + ";" +
                            mTvLx.getText().toString() + ";" +
                            isHasCompany);
                } catch (JSONException e) {
                    // A JSONException is only printed, so the user gets no message and nothing is
                    // posted.
                    e.printStackTrace();
                }
            }
        });



        findViewById(R.id.rl_lx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is final so the listener can read it later. The clicked position
                // indexes into it, so the dialog must show this list in this order. Positions
                // other than 0 and 1 leave the text unchanged.
                final List<String> names = new ArrayList<>();
                names.add("公司");
                names.add("个体");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            mTvLx.setText(names.get(position));
                        }else if(position == 1){
                            mTvLx.setText(names.get(position));
                        }
                    }
                }, names);
            }
        });


        findViewById(R.id.rl_yw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the type row: the chosen entry becomes the first part of the
                // remark.
                final List<String> names = new ArrayList<>();
                names.add("代理记账");
                names.add("注册");

                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position == 0){
                            mTvYw.setText(names.get(position));
                        }else if(position == 1){
                            mTvYw.setText(names.get(position));
                        }
                    }
                }, names);
            }
        });

        // Sets both the value sent in the remark and the checkbox label, so after any change the
        // label shows exactly the text that will be submitted.
        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isHasCompany = "有注册地址";
                }else{
                    isHasCompany = "无注册地址";
                }
                mCbSelect.setText(isHasCompany);
            }
        });

    }

    /**
     * Overloaded with the SelectDialog helper below. This version builds the centred, full-width
     * success dialog that MyHandle opens, closed by its confirm button and not by touches outside.
     */
    private void showDialog(Context mContext, View view) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.toast_my, null, false);
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        dialog.setCanceledOnTouchOutside(false);
        // Applied after setContentView, so the window spans the screen width and wraps its content
        // height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * Returns true only for eleven digits starting with 1: "12345678901" matches, while
     * "123456789012" (twelve digits) fails.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Holds the activity through a WeakReference inside a static class, so a reply arriving late
     * does not keep a closed screen alive.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected; the condition before showDialog guards
            // against it.
            DljzActivity activity = (DljzActivity) weakReference.get();
            // what = 1 is the code requestData hands to doPost, and obj then holds the parsed
            // SubmitBean.
            if (msg.what == 1) {
                if (msg != null) {
                    if (msg.obj != null) {
                        SubmitBean result = (SubmitBean)msg.obj;
                        if (result != null) {
                            // Only code 200 gives feedback, and only while the screen is open.
                            // Other codes or a missing result are dropped without notice.
                            if(result.getCode() == 200 && activity != null && !activity.isFinishing()){
                                activity.showDialog(activity, null);
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Builds the same body as the other consultation screens: fixed app and channel keys, the
     * input, and the remark that carries the three choices.
     */
    private void requestData(String name, String mobile, String remark) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bagName","掌上工商");
        json.put("channel","android");
        json.put("mobile",mobile);
        json.put("name",name);
        json.put("remark",remark);
        json.put("appid","AT0020");
        json.put("appId","AT0020");

        // The username comes from the "data" preferences and is added only when the stored phone
        // is non-empty.
        if(!this.getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", "").equals("")){
            json.put("username",this.getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", ""));
        }
        // Location keys are added only for non-empty values; an empty city or province leaves the
        // key out.
        if((!MyApplication.city.equals("")) || (!MyApplication.city.isEmpty())){
            json.put("locationCity", MyApplication.city);
        }

        if((!MyApplication.locationProvince.equals("")) || (!MyApplication.locationProvince.isEmpty())){
            json.put("locationProvince", MyApplication.locationProvince);
        }
        // The post runs without waiting, and the outcome reaches MyHandle as message code 1.
        OkHttpUtils.doPost(this, CallUrls.PFURL1,
                json.toString(), SubmitBean.class, myHandle, 1);

    }

    /**
     * Shows the list only while the activity is not finishing, so no window is attached to a
     * closing screen. The dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        // Must match the @ContentView layout, since initView looks up ids from activity_dljz.
        return R.layout.activity_dljz;
    }
}
