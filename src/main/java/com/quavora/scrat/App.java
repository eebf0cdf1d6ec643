/*
 * Runs once per process when Tinker's loader calls onCreate. It keeps the Application in a static
 * field, builds the shared modules and managers with it, and registers the device for cloud push.
 * Code elsewhere then reaches these singletons through getInstance without holding a context.
 */
package com.quavora.scrat;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quavora.common.CommonModule;
import com.quavora.network.library.cookie.CookieManager;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The application's logic, created by Tinker's loader for JYApplication. onCreate sets up the
 * singletons that the rest of the app uses without a context.
 */
public class App extends DefaultApplicationLike {

    private static Application sApp;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Null until onCreate has run, so a caller that comes earlier gets no Application.
     */
    public static Application getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = getApplication();
        // the same app name the update check sends
        CommonModule.getInstance().initCommonModule(sApp, "JIANGYUNSHANGHU");
        NetworkManager.getInstance(sApp);
        MerchantManager.getInstance(sApp);
        ImageManager.getInstance(sApp);
        // ImgRequest later asks for this instance with a null context, so it is created here first
        // with the real one.
        CookieManager.getInstance(sApp);

        PushServiceFactory.init(sApp);
        // The outcome arrives through the callback and is only logged, so a failed registration
        // does not stop the rest of startup.
        PushServiceFactory.getCloudPushService().register(sApp, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v("push register success", "" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.v("push register failed", errorCode + errorMessage);
            }
        });
    }
}
