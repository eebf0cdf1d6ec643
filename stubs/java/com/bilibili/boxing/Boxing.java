// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: builds the Intent for the picker or the viewer and reads the picker's result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_CONFIG = "picker_config";
    public static final String EXTRA_SELECTED_MEDIA = "picker_selected";
    public static final String EXTRA_START_POS = "picker_start";
    public static final String EXTRA_RESULT = "picker_result";

    private final BoxingConfig mConfig;
    private Intent mIntent;

    private Boxing(BoxingConfig config) {
        mConfig = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    /** For the viewer, which needs no config. */
    public static Boxing get() {
        return new Boxing(null);
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selected) {
        mIntent = new Intent(context, cls);
        mIntent.putExtra(EXTRA_CONFIG, mConfig);
        if (selected != null) {
            mIntent.putExtra(EXTRA_SELECTED_MEDIA, selected);
        }
        return this;
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selected, int startPos) {
        withIntent(context, cls, selected);
        mIntent.putExtra(EXTRA_START_POS, startPos);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent, requestCode);
    }

    /** Opens the viewer; it returns nothing. */
    public void start(Activity activity, BoxingConfig.ViewMode viewMode) {
        activity.startActivity(mIntent);
    }

    /** The picked media, or null when data holds none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : (ArrayList<BaseMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
