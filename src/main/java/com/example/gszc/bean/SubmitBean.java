package com.example.gszc.bean;

/**
 * The form server's answer; code 200 means the request was taken.
 */
public class SubmitBean {

    private int code;

    public int getCode() {
        return code;
    }
}
