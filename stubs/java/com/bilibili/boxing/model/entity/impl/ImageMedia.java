// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: a picked image.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;

public class ImageMedia extends BaseMedia {

    /** This picker tells media apart by path: the id is not kept. */
    public ImageMedia(String id, String path) {
        super(path);
    }

    public ImageMedia(File file) {
        super(file.getAbsolutePath());
    }
}
