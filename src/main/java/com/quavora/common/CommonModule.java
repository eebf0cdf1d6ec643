/*
 * Holds process-wide setup done through initCommonModule: it installs a cookie jar for networking,
 * hands the Application to the file uploader, stores the app code, and plugs an image loader and a
 * cropper into the Boxing picker.
 */
package com.quavora.common;

import android.app.Application;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.quavora.common.file.FileUpload;
import com.quavora.common.imagepicker.BoxingGlideLoader;
import com.quavora.common.imagepicker.BoxingUcrop;
import com.quavora.common.net.NetCookieJar;
import com.quavora.network.library.cookie.JavaNetCookieJar;

public class CommonModule {

    private static CommonModule sInstance = null;
    private String mAppCode;

    private CommonModule() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two racing
     * threads from each constructing one.
     */
    public static CommonModule getInstance() {
        if (sInstance == null) {
            synchronized (CommonModule.class) {
                if (sInstance == null) {
                    sInstance = new CommonModule();
                }
            }
        }
        return sInstance;
    }

    public void initCommonModule(Application application, String appCode) {
        JavaNetCookieJar cookieJar = new JavaNetCookieJar(application);
        NetCookieJar.setJavaNetCookieJar(cookieJar);
        // FileUploaderThread needs this Application to build its storage client, so this must run
        // before any upload starts.
        FileUpload.init(application);
        mAppCode = appCode;

        BoxingMediaLoader.getInstance().init(new BoxingGlideLoader());
        BoxingCrop.getInstance().init(new BoxingUcrop());
    }
}
