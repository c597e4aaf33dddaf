/*
 * Robolectric tests of DjsbActivity: its static content and return button, the toast for each
 * invalid field, the JSON it posts to the form server that FormServerRun starts, the confirmation
 * dialog, an answer that arrives after the screen is gone, and the mobile-number check.
 */
package com.example.gszc.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gszc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DjsbActivityTest {

    private ActivityController<DjsbActivity> controller;
    private DjsbActivity activity;

    @Before
    public void setUp() {
        // Must run before the activity is built. Its first use starts the form server and sets
        // gszc.server before CallUrls reads it, and it empties the log left by the previous test.
        FormServerRun.clear();
        // setup() takes the activity through create, start and resume, so initView and
        // initListener have already run.
        controller = Robolectric.buildActivity(DjsbActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void submit(String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_btn).performClick();
    }

    @Test
    public void opensWithItsContentAndReturnFinishes() {
        assertEquals("代缴社保", text(R.id.toolbar_title));
        ImageView top = activity.findViewById(R.id.iv_top);
        assertEquals(R.mipmap.dj, shadowOf(top.getDrawable()).getCreatedFromResId());
        String types = text(R.id.tv_type1) + text(R.id.tv_type2) + text(R.id.tv_type3)
                + text(R.id.tv_type4) + text(R.id.tv_type5) + text(R.id.tv_type6);
        assertEquals("社保代缴公积金代缴代发工资公司福利员工关怀人事代理", types);
        assertEquals("代缴社保所需资料", text(R.id.tv_need_type));
        assertTrue(text(R.id.tv_need).startsWith("1.员工身份证复印件；"));
        assertEquals("代缴社保流程", text(R.id.tv_process_type));
        assertTrue(text(R.id.tv_progress_need).endsWith("4.递交材料；"));

        View back = activity.findViewById(R.id.tv_return);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
        // After pause the return view is expected to be GONE, so the test pins that the screen
        // hides it once it leaves the foreground.
        controller.pause();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void eachInvalidFieldShowsItsToastAndSendsNothing() throws Exception {
        submit("", "");
        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("电话不能为空!", ShadowToast.getTextOfLatestToast());
        submit("张三", "1380013800");
        assertEquals("电话格式不正确!", ShadowToast.getTextOfLatestToast());
        // The server doesn't log a request with a blank name or phone. The third case has both
        // filled, though, so an empty log after 500 ms shows that the malformed number sent no
        // request either.
        assertEquals("", FormServerRun.awaitRequests(500));
    }

    @Test
    public void validFormPostsTheRequestAndConfirms() throws Exception {
        // The phone stored under the key phone in the prefs file data is expected back as username
        // in the request.
        activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("phone", "13900000000").commit();
        submit("张三", "13800138000");

        JSONObject sent = new JSONObject(FormServerRun.awaitRequests(10000));
        assertEquals("张三", sent.getString("name"));
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("", sent.getString("remark"));
        assertEquals("AT0020", sent.getString("appid"));
        assertEquals("AT0020", sent.getString("appId"));
        assertEquals("android", sent.getString("channel"));
        assertEquals("13900000000", sent.getString("username"));
        // With MyApplication.city still empty, the request carries no locationCity key.
        assertFalse(sent.has("locationCity"));

        Dialog dialog = FormServerRun.awaitConfirmation();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void answerAfterTheScreenIsGoneShowsNothing() throws Exception {
        submit("张三", "13800138000");
        // Destroys the screen while the request is in flight. answerAfterCollected then clears the
        // handler's weak reference, so the answer finds no screen and no dialog may appear.
        controller.pause().stop().destroy();
        FormServerRun.answerAfterCollected(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mobileNumberIsElevenDigitsStartingWithOne() {
        // Worked cases: eleven digits starting with 1 pass. Ten or twelve digits, a leading 2, a
        // leading space or a trailing letter fail.
        assertTrue(DjsbActivity.isMobileNO("12345678901"));
        assertFalse(DjsbActivity.isMobileNO("1234567890"));
        assertFalse(DjsbActivity.isMobileNO("123456789012"));
        assertFalse(DjsbActivity.isMobileNO("22345678901"));
        assertFalse(DjsbActivity.isMobileNO(" 12345678901"));
        assertFalse(DjsbActivity.isMobileNO("1234567890a"));
    }
}
