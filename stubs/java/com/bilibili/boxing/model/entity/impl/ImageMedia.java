// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: a picked image.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;

public class ImageMedia extends BaseMedia {

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    /** The file's absolute path serves as both id and path. */
    public ImageMedia(File file) {
        super(file.getAbsolutePath(), file.getAbsolutePath());
    }
}
