/*
 * Checks that doPost reports a failed request to the handler as one message that carries the given
 * what and no answer object.
 */
package com.example.gszc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.gszc.bean.SubmitBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    @Test
    public void failedRequestReachesTheHandlerWithoutAnAnswer() throws Exception {
        final List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles msg once handleMessage returns,
                // which would clear what and obj before the asserts read them.
                received.add(Message.obtain(msg));
            }
        };
        OkHttpUtils.doPost(RuntimeEnvironment.getApplication(), "http://localhost:1/api/form/submit", "{}",
                SubmitBean.class, handler, 1);
        // The callback comes on an OkHttp thread, so this polls up to 500 times at 20 ms, about
        // ten seconds, and idles the main looper each time so the posted message gets handled.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).what);
        assertNull(received.get(0).obj);
    }
}
