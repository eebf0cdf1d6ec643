// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves.
// There is no push channel here: it records the account bound to this device and answers every
// call with success.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private String mBoundAccount;

    public void register(Context context, CommonCallback callback) {
        callback.onSuccess("registered");
    }

    public void bindAccount(String account, CommonCallback callback) {
        mBoundAccount = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        mBoundAccount = null;
        callback.onSuccess("unbound");
    }
}
