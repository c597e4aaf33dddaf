package com.example.gszc.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests with OkHttp and hands the answers to a Handler.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Posts json to url. The answer, read by Gson as an instance of clazz, reaches handler as a
     * message with the given what and the instance as obj; a failed request or an answer that
     * can't be read arrives with obj null.
     */
    public static <T> void doPost(Context context, String url, String json, final Class<T> clazz,
                                  final Handler handler, final int what) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(handler.obtainMessage(what));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    result = GSON.fromJson(response.body().string(), clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        });
    }
}
