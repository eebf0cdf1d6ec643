/*
 * Keeps the logged-in merchant's LoginResponse in preferences and ends a session. getLoginResponse
 * and setLoginResponse read and write one preference key through the application object, so they
 * work on whichever instance is used. logout acts only when a session is stored. It asks the push
 * service to unbind the account and calls the server logout. On both success and failure it then
 * stores null as the session, removes all cookies from the cookie jar and opens LoginActivity.
 */
package com.quavora.scrat.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.VolleyError;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.network.library.cookie.CookieManager;
import com.quavora.scrat.App;
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.ui.activity.LoginActivity;
import com.quavora.scrat.utils.DataUtils;

public class MerchantManager {
    private static MerchantManager instance;
    private Context context;

    private MerchantManager() {
    }

    private MerchantManager(Context context) {
        init(context.getApplicationContext());
    }

    public static MerchantManager getInstance() {
        if (instance == null) {
            synchronized (MerchantManager.class) {
                if (instance == null) {
                    instance = new MerchantManager();
                }
            }
        }
        return instance;
    }

    public static MerchantManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MerchantManager.class) {
                if (instance == null) {
                    instance = new MerchantManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the Context overload of the constructor calls this, so the field stays null on an
        // instance made by the no-argument getInstance; none of the shown methods read it.
        this.context = context;
    }

    public LoginResponse getLoginResponse() {
        return (LoginResponse) DataUtils.GetPreferenceObject(App.getApp(), "pref_login_response", LoginResponse.class);
    }


    public void setLoginResponse(LoginResponse loginResponse) {
        DataUtils.SetPreferenceObject(App.getApp(), "pref_login_response", loginResponse);
    }

    public void logout(final Context context) {
        LoginResponse response = MerchantManager.getInstance().getLoginResponse();
        if (response != null) {
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // The unbind runs asynchronously and its result is only logged; the server logout
            // below is sent without waiting for it.
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.v("unbind account success", "" + response);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.v("unbind account failed", errorCode + errorMessage);
                }
            });
            NetworkManager.getInstance().logout(new RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    MerchantManager.getInstance().setLoginResponse(null);
                    CookieManager.getInstance(context).getJavaNetCookieJar().removeAll();
                    LoginActivity.Start(context);
                }

                @Override
                public void onFailed(VolleyError volleyError) {
                    // Local cleanup is repeated here so a failed server call still leaves the app
                    // logged out on the device.
                    NetworkManager.HandleNetworkException(context, volleyError);
                    MerchantManager.getInstance().setLoginResponse(null);
                    CookieManager.getInstance(context).getJavaNetCookieJar().removeAll();
                    LoginActivity.Start(context);
                }
            });
        }
    }
}
