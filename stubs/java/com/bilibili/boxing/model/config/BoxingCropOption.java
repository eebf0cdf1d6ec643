// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: where a cropped image goes.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {
    private final Uri mDestination;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public static BoxingCropOption with(Uri destination) {
        return new BoxingCropOption(destination);
    }

    public Uri getDestination() {
        return mDestination;
    }
}
