package com.example.gszc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Base of the screens: sets getLayoutId() as the content, then calls initView and initListener.
 */
public abstract class BaseActivity extends Activity {

    protected TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    /** Looks up the views; screens override it and call super first. */
    protected void initView() {
    }

    /** Sets listeners not set in initView; screens override it and call super first. */
    protected void initListener() {
    }
}
