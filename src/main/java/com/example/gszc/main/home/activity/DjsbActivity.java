/*
 * Shows the service page for paying social insurance on an employer's behalf and collects a name
 * and phone number for a consultation request. initView fills the shared register layout with
 * fixed labels and steps, and wires the submit button. A tap runs three checks and then
 * requestData, which builds a JSON body from the input, the saved login phone and the
 * application's city and province. It posts that body through OkHttpUtils with myHandle and code
 * 1. MyHandle gets the parsed SubmitBean back and opens a confirmation dialog when the code is 200
 * and the screen is still open.
 */
package com.example.gszc.main.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gszc.BaseActivity;
import com.example.gszc.MyApplication;
import com.example.gszc.R;
import com.example.gszc.bean.SubmitBean;
import com.example.gszc.http.CallUrls;
import com.example.gszc.http.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DjsbActivity extends BaseActivity {

    private TextView mBtn;
    private EditText mEtName;
    private EditText mEtPhone;

    private TextView mReturn;
    /**
     * Created at field initialisation so it exists before any request. requestData passes it to
     * OkHttpUtils.doPost with what = 1.
     */
    private MyHandle myHandle = new MyHandle(this);

    @Override
    protected int getLayoutId() {
        // Reuses the register layout, so every id that initView looks up, including the
        // service-specific ones, must exist in activity_register.
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();

        mReturn = findViewById(R.id.tv_return);
        // mTitle is not declared in this class, so it comes from BaseActivity; it must be found
        // here before the title is set further down.
        mTitle = findViewById(R.id.toolbar_title);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mBtn = findViewById(R.id.tv_btn);

        ImageView ivTop = findViewById(R.id.iv_top);
        ivTop.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.dj));

        TextView tvNeed = findViewById(R.id.tv_need);
        // Items are separated by \n so each document and each step shows on its own line inside a
        // single TextView.
        tvNeed.setText("1.员工身份证复印件；\n" +
                "2.工资表；\n" +
                "3.代缴协议（基数、类型、缴纳地）;\n");

        TextView tvType1 = findViewById(R.id.tv_type1);
        TextView tvType2 = findViewById(R.id.tv_type2);
        TextView tvType3 = findViewById(R.id.tv_type3);
        TextView tvType4 = findViewById(R.id.tv_type4);
        TextView tvType5 = findViewById(R.id.tv_type5);
        TextView tvType6 = findViewById(R.id.tv_type6);

        tvType1.setText("社保代缴");
        tvType2.setText("公积金代缴");
        tvType3.setText("代发工资");
        tvType4.setText("公司福利");
        tvType5.setText("员工关怀");
        tvType6.setText("人事代理");

        TextView tvNeedType = findViewById(R.id.tv_need_type);
        tvNeedType.setText("代缴社保所需资料");

        TextView tvProcessType = findViewById(R.id.tv_process_type);
        tvProcessType.setText("代缴社保流程");

        TextView tvProcess = findViewById(R.id.tv_progress_need);
        tvProcess.setText("1.线上咨询；\n" +
                "2.缴纳地点确认；\n" +
                "3.签订协议；\n" +
                "4.递交材料；");
        mTitle.setText("代缴社保");
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Checks run in order and stop at the first failure: empty name, empty phone, then phone
        // format, each with a long toast. Only input that passes all three reaches requestData,
        // and the remark sent from this screen is empty.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEtName.getText().toString().isEmpty()){
                    Toast.makeText(DjsbActivity.this, "姓名不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if(mEtPhone.getText().toString().isEmpty()){
                    Toast.makeText(DjsbActivity.this, "电话不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if(! isMobileNO(mEtPhone.getText().toString())){
                    Toast.makeText(DjsbActivity.this, "电话格式不正确!", Toast.LENGTH_LONG).show();
                    return;
                }
                // A JSONException while building the body is only printed, so no request goes out
                // and the user sees no message.
                try {
                    requestData(mEtName.getText().toString(), mEtPhone.getText().toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }





    /**
     * Builds the success dialog from toast_my; its confirm button dismisses it, and touches
     * outside do not cancel it.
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
        // The size is written to the window's attributes after setContentView, giving a dialog as
        // wide as the screen and as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Fixed keys name the app and the channel; the same id is sent under both appid and appId.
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

        // username is added only when the "data" preferences hold a non-empty phone; a missing key
        // reads as the "" default and the field is left out.
        if(!this.getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", "").equals("")){
            json.put("username",this.getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", ""));
        }
        // For an empty city both tests are false, so locationCity is left out of the body; the
        // province check below works the same way.
        if((!MyApplication.city.equals("")) || (!MyApplication.city.isEmpty())){
            json.put("locationCity", MyApplication.city);
        }

        if((!MyApplication.locationProvince.equals("")) || (!MyApplication.locationProvince.isEmpty())){
            json.put("locationProvince", MyApplication.locationProvince);
        }
        // The reply comes back through myHandle with what = 1, and requestData returns without
        // waiting for it.
        OkHttpUtils.doPost(this, CallUrls.PFURL1,
                json.toString(), SubmitBean.class, myHandle, 1);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
    public static boolean isMobileNO(String mobiles) {
        // Matches exactly eleven digits beginning with 1: "12345678901" passes, while "1234567890"
        // (ten digits) and "22345678901" fail.
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The back control is hidden while paused and shown again in onResume.
        mReturn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReturn.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so it holds no hidden link to the activity, and it reaches the screen only through a
     * WeakReference, so a pending reply does not keep a closed screen in memory.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);

        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() gives null once the activity has been collected; the check before showDialog
            // covers that case.
            DjsbActivity activity = (DjsbActivity) weakReference.get();
            // Only what = 1, the code requestData passes, is handled, and obj is then cast to
            // SubmitBean.
            if (msg.what == 1) {
                if (msg != null) {
                    if (msg.obj != null) {
                        SubmitBean result = (SubmitBean)msg.obj;
                        if (result != null) {
                            // Any other code, or a missing result, is ignored without feedback to
                            // the user. An answer that comes after the screen closed shows nothing.
                            if(result.getCode() == 200 && activity != null && !activity.isFinishing()){
                                activity.showDialog(activity, null);
                            }
                        }
                    }
                }

            }
        }
    }
}
