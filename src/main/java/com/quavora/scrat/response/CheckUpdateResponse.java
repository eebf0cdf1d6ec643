/*
 * Update-check result: the version code and name, a message, a download URL, and forced and
 * suspended flags.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class CheckUpdateResponse extends BaseResponse {
    public int versionCode;
    public String versionName;
    public String updateMessage;
    public String downloadUrl;
    public boolean forcedUpdate;
    public boolean suspendedUpdate;
}
