/*
 * Lazily creates one shared instance that computes the photo save folder from the external storage
 * root and the package name of the first context passed in.
 */
package com.quavora.scrat.manager;

import android.content.Context;
import android.os.Environment;

public class GlobalManager {
    private static GlobalManager ourInstance;

    public static GlobalManager getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (GlobalManager.class) {
                if (ourInstance == null) {
                    ourInstance = new GlobalManager(context);
                }
            }
        }
        return ourInstance;
    }

    private String tempFilePath;   //照片保存路径

    private GlobalManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        // A package named p gives <storage root>/p/images.
        tempFilePath = Environment.getExternalStorageDirectory().toString()
                + "/"
                + context.getPackageName()
                + "/images";
    }
}
