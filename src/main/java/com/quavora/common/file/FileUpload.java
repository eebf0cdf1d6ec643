/*
 * Entry point for uploading local files. Each addTask call starts its own FileUploaderThread, and
 * results come back through FileUploadCallBack on the thread that called addTask. init must
 * receive the Application before the first task.
 */
package com.quavora.common.file;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class FileUpload {

    public static void init(Application app) {
        FileUploaderThread.init(app);
    }

    /**
     * onStepSuccess gets a 1-based count after each file; onSuccess gets the URLs in the order the
     * pre-upload reply lists them.
     */
    public interface FileUploadCallBack {
        void onSuccess(List<String> urls);

        void onFailed();

        void onStepSuccess(int current, int total);
    }

    /**
     * Adapts the list callback to one file: progress is ignored and only the first URL is passed
     * on.
     */
    public static abstract class SingleFileUploadCallBack implements FileUploadCallBack {
        public void onSuccess(List<String> urls) {
            // A null or empty list produces no call at all, neither onSuccess nor onFailed.
            if (urls != null && !urls.isEmpty()) {
                onSuccess(urls.get(0));
            }
        }

        @Override
        public void onStepSuccess(int current, int total) {
        }

        public abstract void onSuccess(String url);
    }

    public static void addTask(String localPath, SingleFileUploadCallBack callBack) {
        ArrayList<String> localPaths = new ArrayList<>();
        localPaths.add(localPath);
        addTask(localPaths, callBack);
    }

    /**
     * The thread is not kept, so a started upload cannot be stopped from here.
     */
    public static void addTask(List<String> localPaths, FileUploadCallBack callBack) {
        FileUploaderThread thread =
                new FileUploaderThread(localPaths, callBack);
        thread.start();
    }
}
