package com.ralrivia.net.http.bean;

/**
 * The envelope of every server reply: code 0 means success, msg is the server's message and data
 * the payload.
 */
public class HttpBaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
