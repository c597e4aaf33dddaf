package com.example.gszc.main.home.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.example.gszc.R;
import com.sun.net.httpserver.HttpServer;

import formserver.FormServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in form server of stubs/ on a free port and points CallUrls at it; call
 * clear() before CallUrls loads.
 */
final class FormServerRun {

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        try {
            HttpServer server = FormServer.start(0, new PrintStream(LOG, true, "UTF-8"));
            System.setProperty("gszc.server", "http://localhost:" + server.getAddress().getPort() + "/");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static void clear() {
        LOG.reset();
    }

    /** Waits up to millis for a request to reach the server; returns what it printed, or "". */
    static String awaitRequests(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; LOG.size() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return LOG.toString(StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the confirmation dialog toast_my shows, for up to ten seconds. */
    static Dialog awaitConfirmation() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.confirm) != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Clears the reference that the screen's handler holds, as when the closed screen has been
     * collected, then runs the main looper once the server's answer has reached the handler.
     */
    static void answerAfterCollected(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("myHandle");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        Field reference = handler.getClass().getDeclaredField("weakReference");
        reference.setAccessible(true);
        ((WeakReference<?>) reference.get(handler)).clear();
        for (int i = 0; i < 500 && !handler.hasMessages(1); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
