package com.quavora.common.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

/**
 * Crop hook that Boxing requires to be set. No picker config sets a crop option, so no cropper is
 * ever started; a finished crop result gives back the Uri it carries.
 */
public class BoxingUcrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode) {
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        return data == null ? null : data.getData();
    }
}
