package com.quavora.common.file;

/**
 * Where one local file goes (bucketName, objectKey) and the url it is reachable at afterwards.
 */
public class UploadInfo {
    public String bucketName;
    public String objectKey;
    public String localPath;
    public String url;
    /** Set on the device once the put succeeded. */
    public boolean uploaded;
}
