// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: what the picker lets the user choose. Travels in the picker's Intent.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    public enum ViewMode {
        PREVIEW
    }

    private final Mode mMode;
    private int mMaxCount = 9;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    /** This picker offers no camera tile: the icon is not used. */
    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        mMaxCount = count;
        return this;
    }

    /** A single-image picker allows one, whatever the count says. */
    public int getMaxCount() {
        return mMode == Mode.SINGLE_IMG ? 1 : mMaxCount;
    }
}
