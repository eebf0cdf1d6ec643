package com.quavora.common.file;

import java.util.List;

/**
 * One UploadInfo per requested path, in request order.
 */
public class PreUploadResponse {
    public List<UploadInfo> preUploadBoList;
}
