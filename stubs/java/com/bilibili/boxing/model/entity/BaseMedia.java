// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: one picked file, by its path.
package com.bilibili.boxing.model.entity;

import java.io.Serializable;

public abstract class BaseMedia implements Serializable {
    protected String mPath;

    public BaseMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
