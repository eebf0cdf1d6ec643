// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: the crop engine the app registers (the picker asks for a crop only when a crop option
// is set, which this app never does).
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
