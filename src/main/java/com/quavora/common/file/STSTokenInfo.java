/*
 * Temporary storage credentials and host from the token request, as public fields on the common
 * response base.
 */
package com.quavora.common.file;

import com.quavora.common.data.BaseResponse;

public class STSTokenInfo extends BaseResponse {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String hostId;
    /**
     * Arrives as a UTC date-time string; getOSS replaces it with epoch seconds.
     */
    public String expiration;
    public String bucketName;
    public String objectKey;
    public String url;
}
