package com.example.gszc;

import android.app.Application;

/**
 * The application. The requests read the visitor's city and province from here; they are empty
 * until something sets them, and an empty value is left out of a request.
 */
public class MyApplication extends Application {

    public static String city = "";
    public static String locationProvince = "";
}
