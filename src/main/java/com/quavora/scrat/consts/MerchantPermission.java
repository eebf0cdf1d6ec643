/*
 * Reports whether the logged-in merchant account holds a named permission, returning false when
 * there is no login response or the account's permission list is null.
 */
package com.quavora.scrat.consts;

import com.quavora.scrat.manager.MerchantManager;

public class MerchantPermission {

    public static boolean hasPermission(String permission) {
        return MerchantManager.getInstance().getLoginResponse() == null ? false
                : (MerchantManager.getInstance().getLoginResponse().account.permissions == null ? false
                : MerchantManager.getInstance().getLoginResponse().account.permissions.contains(permission));
    }
}
