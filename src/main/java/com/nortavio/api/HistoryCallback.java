/*
 * Turns a ResultInfo posted as a Message into callbacks on the main thread. The base on* methods
 * do nothing, so a subclass overrides only the outcomes it handles.
 */
package com.nortavio.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortavio.bean.ResultInfo;

import java.util.ArrayList;

/**
 * Carries one server reply to the main thread. msg.obj is the ResultInfo. Subclasses either
 * override handleMessage and read the code with what(), or override the on* methods, which the
 * default handleMessage calls: code 0 gives onSuccess (the parsed list when there is one, else
 * the data text), codes 1 and 2 give onMessage, any other code onFailure.
 */
public class HistoryCallback extends Handler {

    /**
     * Binding to the main looper makes handleMessage run on the UI thread, whichever thread sent
     * the message.
     */
    public HistoryCallback() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        // A missing reply counts as a failure with fixed text.
        if (resultInfo == null) {
            onFailure("请求出错");
        } else if (resultInfo.Code == 0) {
            // Rows takes precedence: when it is set, Data is never passed on.
            if (resultInfo.Rows != null) {
                onSuccess(resultInfo.Rows);
            } else {
                // A null Data becomes an empty buffer, so this onSuccess never receives null.
                onSuccess(new StringBuffer(resultInfo.Data == null ? "" : resultInfo.Data));
            }
        } else if (resultInfo.Code == 1 || resultInfo.Code == 2) {
            onMessage(resultInfo.Message);
        } else {
            onFailure(resultInfo.Message);
        }
    }

    /**
     * The status of a reply: 0 success, 1 no permission, 2 empty, 3 server error, 4 request error.
     */
    public int what(ResultInfo resultInfo, Context context) {
        return resultInfo.Code;
    }

    public void onMessage(String message) {
    }

    public void onSuccess(ArrayList<?> list) {
    }

    public void onSuccess(StringBuffer data) {
    }

    public void onFailure(String message) {
    }
}
