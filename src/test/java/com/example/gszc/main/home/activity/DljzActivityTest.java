/*
 * Robolectric tests of DljzActivity: the two picker rows and the address checkbox that fill the
 * form, the remark they make in the posted JSON, the confirmation dialog, and an answer that
 * arrives after the screen is gone.
 */
package com.example.gszc.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gszc.R;
import com.example.gszc.util.SelectDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DljzActivityTest {

    private ActivityController<DljzActivity> controller;
    private DljzActivity activity;

    @Before
    public void setUp() {
        // As in DjsbActivityTest, clearing first starts the form server and sets gszc.server
        // before CallUrls loads, and it drops requests logged by earlier tests.
        FormServerRun.clear();
        controller = Robolectric.buildActivity(DljzActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps row, checks that the picker lists the two names, and taps the second. */
    private void pickSecond(int row, String first, String second) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tap must open a SelectDialog at once, so ShadowDialog's latest dialog is the picker.
        assertTrue(dialog instanceof SelectDialog && dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lv_select);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first, list.getAdapter().getItem(0));
        assertEquals(second, list.getAdapter().getItem(1));
        // Clicking row 1 runs the screen's listener with position 1 and then dismisses the dialog,
        // which the next line checks.
        shadowOf(list).performItemClick(1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void picksAndCheckboxFillTheFieldsAndReturnFinishes() {
        assertEquals("代理记账", text(R.id.toolbar_title));
        // Each pick writes the chosen name into that row's text view.
        pickSecond(R.id.rl_yw, "代理记账", "注册");
        assertEquals("注册", text(R.id.tv_yw));
        pickSecond(R.id.rl_lx, "公司", "个体");
        assertEquals("个体", text(R.id.tv_lx));

        // The checkbox's own text follows its state, switching between the two address texts on
        // each change.
        CheckBox address = activity.findViewById(R.id.rb_select);
        address.setChecked(true);
        assertEquals("有注册地址", address.getText().toString());
        address.setChecked(false);
        assertEquals("无注册地址", address.getText().toString());

        activity.findViewById(R.id.tv_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validFormPostsTheChoicesAsRemarkAndConfirms() throws Exception {
        // Only the type is picked, so the business row keeps its first value. The remark below is
        // the business, the type and the checkbox text joined with semicolons.
        pickSecond(R.id.rl_lx, "公司", "个体");
        ((CheckBox) activity.findViewById(R.id.rb_select)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        activity.findViewById(R.id.tv_btn).performClick();

        JSONObject sent = new JSONObject(FormServerRun.awaitRequests(10000));
        assertEquals("代理记账;个体;有注册地址", sent.getString("remark"));
        assertEquals("李四", sent.getString("name"));
        assertNotNull(FormServerRun.awaitConfirmation());
    }

    @Test
    public void answerAfterTheScreenIsGoneShowsNothing() throws Exception {
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        activity.findViewById(R.id.tv_btn).performClick();
        // Destroys the screen before the answer is handled. answerAfterCollected clears the
        // handler's weak reference, so no confirmation dialog may show.
        controller.pause().stop().destroy();
        FormServerRun.answerAfterCollected(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
