/*
 * Turns upload messages from the worker thread into calls on a FileUploadCallBack: failure to
 * onFailed, each finished file to onStepSuccess, and completion to onSuccess with the uploaded
 * URLs.
 */
package com.quavora.common.file;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class UploadHandler extends Handler {

    /**
     * Message codes the worker puts in msg.what; they are only compared, so what matters is that
     * they differ.
     */
    public static final int UPLOAD_STATUS_FAILED = 998;
    public static final int UPLOAD_STATUS_SUCCESS = 174;
    public static final int UPLOAD_STATUS_STEP = 745;
    private FileUpload.FileUploadCallBack mCallBack;

    /**
     * Bound to the looper of the constructing thread, which must have one.
     */
    public UploadHandler(FileUpload.FileUploadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message with any other code is ignored.
        if (UPLOAD_STATUS_FAILED == msg.what) {
            mCallBack.onFailed();
        } else if (UPLOAD_STATUS_STEP == msg.what) {
            mCallBack.onStepSuccess(msg.arg1, msg.arg2);
        } else if (UPLOAD_STATUS_SUCCESS == msg.what) {
            // The success message carries the pre-upload response, and its URLs are collected in
            // list order.
            PreUploadResponse response = (PreUploadResponse)msg.obj;
            List<UploadInfo> resultFiles = response.preUploadBoList;
            List<String> urls = new ArrayList<>();
            for (UploadInfo info : resultFiles) {
                urls.add(info.url);
            }
            mCallBack.onSuccess(urls);
        }
    }
}
