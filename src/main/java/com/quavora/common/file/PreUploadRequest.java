package com.quavora.common.file;

import java.util.List;

/**
 * Body of preUploadBatch: who uploads, and the device paths, each of which gets a bucket and key.
 */
public class PreUploadRequest {
    public String type;
    public List<String> localPaths;

    public PreUploadRequest(String type, List<String> localPaths) {
        this.type = type;
        this.localPaths = localPaths;
    }
}
